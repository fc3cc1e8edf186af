/*
 * Receives the trimmed text from an input dialog's positive button.
 */
package com.alsario.durianwireless.view;

public interface InputValidator {

    /**
     * 处理输入内容；返回true时昵称对话框保持打开
     */
    boolean validate(String inputs);
}
