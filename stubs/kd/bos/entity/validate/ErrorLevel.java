// Stands in for the host's validation error levels.
package kd.bos.entity.validate;

public enum ErrorLevel {
    FatalError
}
