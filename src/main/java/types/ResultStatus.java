/*
 * Result statuses for ErrorResult; CANCEL is the only one.
 */
package types;

public enum ResultStatus {
    CANCEL
}
