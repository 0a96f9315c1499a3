/*
 * Exception whose two-argument constructor folds the cause's text into its message after a
 * separator string. A static initializer builds that separator by XOR-ing each character with a
 * key that cycles through seven values.
 */
package selrovo;

public class ChainedException extends Exception {

    private static final String messageSeparator;
	static {
		// Decodes the string in place
		char[] data = "".toCharArray();
		int i = 0;
		while (i < data.length) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 102;
					break;
				case 1:
					mask = 86;
					break;
				case 2:
					mask = 43;
					break;
				case 3:
					mask = 102;
					break;
				case 4:
					mask = 17;
					break;
				case 5:
					mask = 95;
					break;
				default:
					mask = 72;
					break;
			}
			data[i] ^= (46 ^ mask);
			i++;
		}
		messageSeparator = new String(data).intern();
	}

    public ChainedException(final String message) {
        super(message);
    }

    public ChainedException(final String message, final Exception cause) {
        // A null cause throws NullPointerException here, and the cause appears only as text in the
        // message rather than as getCause().
        super(message + messageSeparator + cause.toString());
    }
}
