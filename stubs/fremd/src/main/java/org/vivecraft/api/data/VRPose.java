// Stand-in for Vivecraft API: org.vivecraft.api.data.VRPose (poses of all body parts at one moment).
package org.vivecraft.api.data;

public interface VRPose {
    VRBodyPartData getBodyPartData(VRBodyPart part);

    default VRBodyPartData getHead() { return getBodyPartData(VRBodyPart.HEAD); }
}
