/*
 * Empty marker interface: it declares no methods, constants or nested types.
 */
package app.example;

public interface Renderable {
}
