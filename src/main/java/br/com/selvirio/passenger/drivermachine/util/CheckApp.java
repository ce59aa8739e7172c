/*
 * Holds one process-wide running flag, false until setRunning changes it.
 */
package br.com.selvirio.passenger.drivermachine.util;

public class CheckApp {

    private static boolean isRunning = false;

    public static boolean isRunning() {
        return isRunning;
    }

    public static void setRunning(boolean running) {
        isRunning = running;
    }
}
