package app.util;

/** Marks a screen that drives the camera and receives the decoder's results (FlashlightActivity). */
public interface ClientHandler {
}
