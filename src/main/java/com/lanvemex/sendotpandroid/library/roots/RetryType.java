package com.lanvemex.sendotpandroid.library.roots;

/**
 * Enum is used to define retry types.
 * There are only two possibility of retry either text ({@link RetryType#TEXT})
 * or voice ({@link RetryType#VOICE}).
 */
public enum RetryType {
    VOICE("voice"),TEXT("text");
    private final String type;
    RetryType(String type){
        this.type=type;
    }

    /**
     * Returns "voice" or "text" rather than the constant name, so string use gets the lowercase
     * form.
     */
    public final String toString(){
        return type;
    }
}
