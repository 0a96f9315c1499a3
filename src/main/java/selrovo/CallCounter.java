package selrovo;

/** The call count of one thread. */
class CallCounter {
    private int count;

    void clear() {
        count = 0;
    }

    void advance() {
        count++;
    }

    int getCount() {
        return count;
    }
}
