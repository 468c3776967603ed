package com.teltarix;

/**
 * The result of an SDK call: a code (200 is success), a description and, on success, a content.
 */
public class KGResult<T> {
    private int code;
    private String description;
    private T content;

    private KGResult(int code, String description, T content) {
        this.code = code;
        this.description = description;
        this.content = content;
    }

    public static <T> KGResult<T> getResult(int code) {
        return new KGResult<T>(code, null, null);
    }

    public static <T> KGResult<T> getResult(int code, String description) {
        return new KGResult<T>(code, description, null);
    }

    /**
     * Copies the code and description of another result; its content is not taken.
     */
    public static <T> KGResult<T> getResult(KGResult<?> other) {
        // Turns a failed result into one of another content type. The content is dropped because
        // its type may differ.
        return new KGResult<T>(other.code, other.description, null);
    }

    public static <T> KGResult<T> getSuccessResult() {
        return getSuccessResult(null);
    }

    public static <T> KGResult<T> getSuccessResult(T content) {
        // A success carries no description.
        return new KGResult<T>(200, null, content);
    }

    public boolean isSuccess() {
        // Only exactly 200 counts as success; any other code, other 2xx codes included, is a
        // failure.
        return code == 200;
    }

    public int getCode() {
        return code;
    }

    /**
     * Changing the code can turn a result into a success or a failure after it was made.
     */
    public void setCode(int code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public T getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "KGResult{code=" + code + ", description=" + description + ", content=" + content + "}";
    }
}
