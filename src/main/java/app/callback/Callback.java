package app.callback;

/**
 * Result callback: either onSuccess with the value or onError with a message string.
 */
public interface Callback<T> {
    /**
     * 成功回调
     *
     * @param t 结果
     */
    void onSuccess(T t);

    /**
     * 失败回调
     *
     * @param e 错误信息
     */
    void onError(String e);
}
