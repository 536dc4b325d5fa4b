// Stand-in for Vivecraft API: org.vivecraft.api.data.VRBodyPart (the tracked body parts).
package org.vivecraft.api.data;

public enum VRBodyPart { MAIN_HAND, OFF_HAND, HEAD }
