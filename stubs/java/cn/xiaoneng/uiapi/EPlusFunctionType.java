package cn.xiaoneng.uiapi;

/**
 * Stand-in for the Xiaoneng (Ntalker) chat SDK's kinds of plus-area button.
 */
public enum EPlusFunctionType {
    DEFAULT_VIDEO, SELFDEFINE
}
