/*
 * Small single-method interfaces used for callbacks and selectors. Function2 selects the signer
 * identity from user credentials, Consumer2 and BiConsumer carry success and failure in the
 * asynchronous generator, and Predicate tests criterion types in the factory. Each has exactly one
 * abstract method, so each can be given as a lambda.
 */
package com.torderix.qrcode.callback;

public class Functions {
    @FunctionalInterface
    public interface Consumer2<T> {
        void accept(T param1);
    }

    @FunctionalInterface
    public interface BiConsumer<T, R> {
        void accept(T param1, R param2);
    }

    @FunctionalInterface
    public interface Consumer3<T, R, V> {
        void accept(T param1, R param2, V param3);
    }

    @FunctionalInterface
    public interface Consumer4<T, R, V, W> {
        void accept(T param1, R param2, V param3, W param4);
    }

    @FunctionalInterface
    public interface Predicate<T> {
        boolean test(T param1);
    }

    /**
     * The result type comes last, so Function2<UserCredentials, String> maps credentials to a
     * string.
     */
    @FunctionalInterface
    public interface Function2<T, Z> {
        Z apply(T param1);
    }

    @FunctionalInterface
    public interface BiFunction<T, R, Z> {
        Z apply(T param1, R param2);
    }

    @FunctionalInterface
    public interface Function3<T, R, V, Z> {
        Z apply(T param1, R param2, V param3);
    }

    @FunctionalInterface
    public interface Function7<T, R, V, W, X, Y, S, Z> {
        Z apply(T param1, R param2, V param3, W param4, X param5, Y param6, S param7);
    }

    @FunctionalInterface
    public interface Supplier<T> {
        T get();
    }

    @FunctionalInterface
    public interface BooleanSupplier {
        boolean getAsBoolean();
    }

    /**
     * It lacks the annotation but still has one abstract method, so it also accepts a lambda;
     * adding a second method would break such callers.
     */
    public interface Callback2 {
        Object call();
    }

    @FunctionalInterface
    public interface StringSupplier {
        String getAsString();
    }
}
