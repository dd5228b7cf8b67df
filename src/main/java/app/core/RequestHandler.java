package app.core;

// What register() and lookup() keep under an id.
public interface RequestHandler {
}
