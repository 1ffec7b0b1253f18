package app.example;

/**
 * Marker interface without members; it imposes no methods on implementers.
 */
public interface Loggable {
}
