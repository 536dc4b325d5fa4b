// Stand-in for b7-survival: com.dtc.survival.knowledge.KnowledgeSeries (series of knowledge points).
package com.dtc.survival.knowledge;

public enum KnowledgeSeries { WERKBANK }
