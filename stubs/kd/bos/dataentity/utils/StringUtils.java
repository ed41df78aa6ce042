// Stands in for the host's string helpers, handed on to Commons Lang.
package kd.bos.dataentity.utils;

public class StringUtils extends org.apache.commons.lang3.StringUtils {
}
