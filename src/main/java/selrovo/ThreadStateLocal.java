package selrovo;

public class ThreadStateLocal extends ThreadLocal {

    private static int state;
    
    static {
		if (probeState() == 0) {
		    setState(111);
		}
    }

    @Override
    protected synchronized Object initialValue() {
	return new CallCounter();
    }
	 
    /** Clears the counter of the current (calling) thread */
    public void clearCurrent() {
	((CallCounter)get()).clear();
    }
        
    /** Advances the counter of the current (calling) thread */
    public void advanceCurrent() {
	((CallCounter)get()).advance();
    }
        
    /** Returns the count of the current (calling) thread */
    public int currentCount() {
	return ((CallCounter)get()).getCount();
    }

    /*
     * Sets our state to a passed value.
     */
    public static void setState(int val) {
    	state = val;
    }

	/*
	 * Gets the state.
	 */
	public static int getState() {
		return state;
	}
	
	/*
	 * Returns 89 while the state is unset, else 0.
	 */
	public static int probeState() {
		if (getState() == 0) {
			return 89;
		}
		else {
			return 0;
		}
	}
}
