/*
 * One body entry of a knowledge item; content holds either text or a URL path.
 */
package com.sellatec.knowledge.model;

/**
 * 知识正文列表项
 */
public class AtrrItem {
    public String content;//内容：根据类型不同，可能是文本或url路径
}
