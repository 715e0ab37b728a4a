/*
 * Resolves the Adventure component API by reflection once and keeps the serializer instance and
 * the methods it needs for later calls. find either builds a fully resolved instance or returns
 * null. fromJson turns a Gson JSON string into a component object, and send delivers such an
 * object to a player. Both rethrow reflective failures as IllegalStateException carrying the
 * underlying cause.
 */
package net.beltaza.ggwave;

import java.lang.reflect.Method;

import org.bukkit.entity.Player;

/**
 * Locates Adventure at runtime and wraps the reflective calls made on it:
 * deserializing Gson JSON into a component and sending a component to a player.
 */
final class Adventure {

    /**
     * The shared serializer instance returned by GsonComponentSerializer.gson(); every deserialize
     * call uses it as the receiver.
     */
    private final Object gson;
    private final Method deserialize;
    private final Method sendMessage;

    /** Whether {@code net.kyori.adventure.text.ObjectComponent} is present. */
    private final boolean objects;

    /** {@code net.kyori.adventure.text.Component} - used to type reflective calls. */
    final Class<?> componentType;

    private Adventure(Object gson, Method deserialize, Method sendMessage, boolean objects, Class<?> componentType) {
        this.gson = gson;
        this.deserialize = deserialize;
        this.sendMessage = sendMessage;
        this.objects = objects;
        this.componentType = componentType;
    }

    /**
     * Finding no Adventure is an ordinary environment, not an error, and
     * yields {@code null}.
     */
    static Adventure find() {
        try {
            Class<?> component = Class.forName("net.kyori.adventure.text.Component");
            Class<?> serializer = Class.forName("net.kyori.adventure.text.serializer.gson.GsonComponentSerializer");
            // gson() is a static method, hence the null receiver.
            Object gson = serializer.getMethod("gson").invoke(null);
            // deserialize is looked up on the ComponentSerializer interface with an Object
            // parameter, which matches its erased generic signature, so invoking it with a String
            // works.
            Method deserialize = Class.forName("net.kyori.adventure.text.serializer.ComponentSerializer")
                    .getMethod("deserialize", Object.class);
            // Looked up with the Component class as its parameter type; the same class is kept as
            // componentType so Paper.find resolves its setter against it.
            Method sendMessage = Class.forName("net.kyori.adventure.audience.Audience")
                    .getMethod("sendMessage", component);
            // Optional: if this class is absent, objects is false, but find still succeeds.
            boolean objects = vorhanden("net.kyori.adventure.text.ObjectComponent");
            return new Adventure(gson, deserialize, sendMessage, objects, component);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            return null;
        }
    }

    private static boolean vorhanden(String klasse) {
        try {
            Class.forName(klasse);
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }

    boolean objects() {
        return objects;
    }

    Object fromJson(String json) {
        try {
            return deserialize.invoke(gson, json);
        } catch (ReflectiveOperationException e) {
            // An InvocationTargetException carries the serializer's own exception as its cause;
            // that cause is reported, or the reflective exception itself when it has none.
            Throwable cause = e.getCause() == null ? e : e.getCause();
            throw new IllegalStateException("Adventure did not accept the text: " + cause, cause);
        }
    }

    void send(Player player, Object component) {
        try {
            sendMessage.invoke(player, component);
        } catch (ReflectiveOperationException e) {
            // Same unwrapping as fromJson.
            Throwable cause = e.getCause() == null ? e : e.getCause();
            throw new IllegalStateException("Could not send a chat component: " + cause, cause);
        }
    }
}
