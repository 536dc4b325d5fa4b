/*
 * Parses a version string into three integers (major, minor, incremental) plus an optional
 * qualifier, and orders versions by those three integers only. parseVersion does all the work and
 * overwrites every field, so calling it again fully replaces the earlier state. compareTo reads
 * only the getters, so it also works against other ArtifactVersion implementations. The build
 * number is always 0, and the qualifier never affects ordering.
 */
package de.calsator.neofab.maven;

/**
 * Einfache semantische Version, verglichen wird major.minor.incremental.
 * <p>
 * Abweichend von Maven wird der Qualifier hinter {@code -} oder {@code +} nicht
 * ausgewertet, sodass "21.1.224" und "21.1.224-beta" als gleich gelten.
 */
public class DefaultArtifactVersion implements ArtifactVersion {

    private String text = "0";
    private int[] numbers = {0, 0, 0};
    private String qualifier;

    public DefaultArtifactVersion(String version) {
        parseVersion(version);
    }

    @Override
    public void parseVersion(String version) {
        // A null input behaves like "0", giving 0.0.0 with no qualifier.
        text = version == null ? "0" : version;
        String core = text.split("[-+]", 2)[0];
        // The qualifier is everything after the first "-" or "+". For example, "21.1.224-beta"
        // gives core "21.1.224" and qualifier "beta", while "1.0-" gives an empty qualifier rather
        // than null.
        qualifier = text.length() > core.length() ? text.substring(core.length() + 1) : null;
        String[] segments = core.split("\\.");
        // A fresh array means missing segments stay 0, so "1.2" reads as 1.2.0.
        numbers = new int[3];
        for (int i = 0; i < 3 && i < segments.length; i++) {
            try {
                // Each segment is cut at its first non-digit, so "3rc1" becomes 3. An empty
                // segment, or a value too large for int, throws and falls back to 0.
                numbers[i] = Integer.parseInt(segments[i].replaceAll("\\D.*", ""));
            } catch (NumberFormatException e) {
                numbers[i] = 0;
            }
        }
    }

    @Override
    public int getMajorVersion() {
        return numbers[0];
    }

    @Override
    public int getMinorVersion() {
        return numbers[1];
    }

    @Override
    public int getIncrementalVersion() {
        return numbers[2];
    }

    @Override
    public int getBuildNumber() {
        return 0;
    }

    @Override
    public String getQualifier() {
        return qualifier;
    }

    @Override
    public int compareTo(ArtifactVersion version) {
        // Numeric comparison makes "1.10" greater than "1.9".
        int major = Integer.compare(getMajorVersion(), version.getMajorVersion());
        if (major != 0) {
            return major;
        }
        int minor = Integer.compare(getMinorVersion(), version.getMinorVersion());
        if (minor != 0) {
            return minor;
        }
        return Integer.compare(getIncrementalVersion(), version.getIncrementalVersion());
    }

    @Override
    public String toString() {
        return text;
    }
}
