package app.base;

/**
 * 抽象基类
 */
public abstract class AbstractBase {
}
