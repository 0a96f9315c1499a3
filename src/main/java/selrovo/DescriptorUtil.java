package selrovo;

/** Reads method descriptors. */
public class DescriptorUtil {
    /** Returns the number of parameters of a method descriptor such as (I[JLa/B;)V. */
    public static int countParameters(final String descriptor) {
        int count = 0;
        for (int i = 1; descriptor.charAt(i) != ')'; i++) {
            while (descriptor.charAt(i) == '[') {
                i++;
            }
            if (descriptor.charAt(i) == 'L') {
                i = descriptor.indexOf(';', i);
            }
            count++;
        }
        return count;
    }
}
