package chess.vendo.clases;

/**
 * Difference between two moments in minutes and seconds.
 */
public class TimeDifference {

    private int minutes;
    private int seconds;

    public TimeDifference(int minutes, int seconds) {
        this.minutes = minutes;
        this.seconds = seconds;
    }

    public int getMinutes() {
        return minutes;
    }

    public int getSeconds() {
        return seconds;
    }
}
