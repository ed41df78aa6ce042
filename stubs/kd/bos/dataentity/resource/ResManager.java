// Stands in for the host's resource manager: the given text, formatted with its arguments.
package kd.bos.dataentity.resource;

public class ResManager {

    public static String loadKDString(final String text, final String key, final String project, final Object... args) {
        return args.length == 0 ? text : String.format(text, args);
    }
}
