package ghz.jatek.keresztrejtveny_lib;

public class Time {
    /**
     * Converts a time to string
     * @param duration time in milliseconds
     * @return string representation of the time
     */
    public static String getDurationStr(long duration) {
        long div = duration;
        // Each unit is a whole quotient and the remainder carries down; leftover milliseconds are
        // dropped. E.g. 90061000 ms gives "1 - 01:01:01".
        long days = div / (1000 * 60 * 60 * 24);
        div %= 1000 * 60 * 60 * 24;
        long hours = div / (1000 * 60 * 60);
        div %= 1000 * 60 * 60;
        long minutes = div / (1000 * 60);
        div %= 1000 * 60;
        long seconds = div / 1000;
        String dayStr;
        if (days > 0)
            dayStr = days + " - ";
        else
            dayStr = "";

        return dayStr + String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }
}
