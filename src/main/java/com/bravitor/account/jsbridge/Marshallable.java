package com.bravitor.account.jsbridge;

/**
 * 回传给页面的参数：marshall() 给出它在 JavaScript 中的字面量。
 */
public interface Marshallable {

    /**
     * The text is spliced into the script as is, so it must be a valid JavaScript expression.
     */
    String marshall();
}
