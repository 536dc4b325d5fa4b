/*
 * Maven-style version with numeric parts, a qualifier and an ordering through Comparable.
 */
package de.calsator.neofab.maven;

/** Eine Versionsangabe nach Maven-Art: major.minor.incremental, Build-Nummer und Qualifier. */
public interface ArtifactVersion extends Comparable<ArtifactVersion> {

    /**
     * Returns nothing, so parsing fills in the receiver itself.
     */
    void parseVersion(String version);

    int getMajorVersion();

    int getMinorVersion();

    int getIncrementalVersion();

    int getBuildNumber();

    String getQualifier();
}
