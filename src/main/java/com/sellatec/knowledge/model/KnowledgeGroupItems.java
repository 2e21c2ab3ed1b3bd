/*
 * Groups a knowledge item's body entries; one detail may hold several groups.
 */
package com.sellatec.knowledge.model;

import java.util.ArrayList;

/**
 * 知识正文
 */
public class KnowledgeGroupItems {
    public ArrayList<AtrrItem> atrrItems;
}
