import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Timer;
import java.util.concurrent.Callable;

import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

/**
 * The game as the tests see it: the MIDlet {@code rockband} started once per test JVM by MicroEmulator's Headless
 * host (memory RMS, 240x320), its classes reached by reflection through the MIDlet's class loader (the copies the
 * host rewrote and runs; the test class path holds other copies with their own static state).
 */
final class GameHost {

    private static ClassLoader loader;

    private static boolean stopped;

    private GameHost() {
    }

    /** Starts the host unless it runs: returns when startApp has built the game and its frame thread runs. */
    static synchronized void start() throws Exception {
        // Later calls return at once. Every test class shares the one host.
        if (loader != null) {
            return;
        }
        Thread host = new Thread(new Runnable() {
            public void run() {
                // The arguments give a 240x320 screen, record stores held in memory, and the JAD's
                // properties.
                Headless.main(new String[]{"--resizableDevice", "240", "320", "--rms", "memory",
                        "--propertiesjad", "rockband.jad", "rockband"});
            }
        }, "headless");
        // the threads started from here inherit it (startApp's frame thread, the host's event thread); the host's
        // two timers do not: stop() ends them
        host.setDaemon(true);
        host.start();
        final MIDlet[] midlet = new MIDlet[1];
        // This polls for the host's current MIDlet until it is rockband, for up to 60 s.
        waitFor("the MIDlet rockband", 60000, new Callable<Boolean>() {
            public Boolean call() {
                midlet[0] = MIDletBridge.getCurrentMIDlet();
                return midlet[0] != null && midlet[0].getClass().getName().equals("rockband");
            }
        });
        // Every later type() goes through this loader, so its statics are the running game's.
        loader = midlet[0].getClass().getClassLoader();
        waitFor("startApp's frame thread", 20000, new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // startApp assigns gameThread almost last, so once it is non-null the game is
                // built.
                Object app = get("GameUtils.app");
                return app != null && get(app, "gameThread") != null;
            }
        });
    }

    /**
     * Ends the game as the host ends a MIDlet (destroyApp: the game saves and its frame thread ends), unless it has
     * ended itself, then stops the two timer threads (not daemons) the host keeps: the display of the launcher it
     * shows next, and the key-release timer of its input method.
     */
    static synchronized void stop() throws Exception {
        // stop() runs at most once. After the first call, a second is ignored even if the game is
        // still running.
        if (loader == null || stopped) {
            return;
        }
        stopped = true;
        Thread frames = (Thread) get("GameUtils.app.gameThread");
        // When the game has ended itself (More Games), destroyApp is not called again. Only the
        // input timer is cancelled.
        if (!(Boolean) get("GameUtils.app.destroyed")) {
            MIDletBridge.getMIDletAccess().destroyApp(true);
            // This waits up to 2 s for the frame loop to see destroyed and leave.
            frames.join(2000);
            MIDletBridge.getMIDletAccess().getDisplayAccess().clean();
        }
        ((Timer) get(DeviceFactory.getDevice().getInputMethod(), "keyReleasedDelayTimer")).cancel();
    }

    /** Stops the host when the test run ends (Surefire's listener property: the host serves every test class). */
    public static final class Stop extends RunListener {
        @Override
        public void testRunFinished(Result result) throws Exception {
            stop();
        }
    }

    /** A path of fields (and array indices) from a game object or a game class. */
    static Object get(Object from, String path) throws Exception {
        for (String name : path.split("\\.")) {
            // An array step is an index. A class step reads a static field, using a null receiver.
            from = from.getClass().isArray() ? Array.get(from, Integer.parseInt(name))
                    : field(from, name).get(from instanceof Class ? null : from);
        }
        return from;
    }

    static Object get(String path) throws Exception {
        int dot = path.indexOf('.');
        // The first segment names a class and the rest is a field path. For example,
        // "GameUtils.app.gameThread" is the class GameUtils, then app, then gameThread.
        return get(type(path.substring(0, dot)), path.substring(dot + 1));
    }

    static void set(Object target, String path, Object value) throws Exception {
        int dot = path.lastIndexOf('.');
        // Every step but the last is walked with get(). The last step is written, as an array
        // index or a field.
        Object owner = dot < 0 ? target : get(target, path.substring(0, dot));
        String name = path.substring(dot + 1);
        if (owner.getClass().isArray()) {
            Array.set(owner, Integer.parseInt(name), value);
        } else {
            field(owner, name).set(owner, value);
        }
    }

    static int getInt(Object from, String path) throws Exception {
        return ((Number) get(from, path)).intValue();
    }

    /** The text of a ShortKey (the game's string: UTF-16 units up to the first 0). */
    static String text(Object key) throws Exception {
        // The length is found first, from the key's bits, so the text stops at the first 0.
        Object length = call("GameUtils", "lengthOf", get(key, "bits"));
        return (String) call("GameUtils", "toText", key, 0, length);
    }

    /** Calls a method of a game object, or a static one of a game class (target: the class name). */
    static Object call(Object target, String name, Object... args) throws Exception {
        Class<?> c = target instanceof String ? type((String) target) : target.getClass();
        for (; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                // The first match wins, searching from the class up to its supertypes. A static
                // method matches only when target is a class name, and an instance method only
                // when it is an object.
                if (m.getName().equals(name) && fits(m.getParameterTypes(), args)
                        && (target instanceof String) == Modifier.isStatic(m.getModifiers())) {
                    m.setAccessible(true);
                    MethodHandle handle = MethodHandles.lookup().unreflect(m);
                    // An instance method's handle is bound to its receiver, so args holds only the
                    // method's own parameters.
                    return invoke(target instanceof String ? handle : handle.bindTo(target), args);
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

    static Object make(String className) throws Exception {
        return invoke(MethodHandles.lookup().unreflectConstructor(type(className).getConstructor()));
    }

    // method handles, not Method.invoke: after a few calls core reflection defines accessor classes in the
    // MIDlet's class loader, which does not delegate the JDK's reflection classes to its parent
    private static Object invoke(MethodHandle handle, Object... args) throws Exception {
        try {
            return handle.invokeWithArguments(args);
        } catch (Exception | Error e) {
            throw e;
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
    }

    static Class<?> type(String name) throws ClassNotFoundException {
        // The class is initialised on first use within the game's loader.
        return Class.forName(name, true, loader);
    }

    /** The current screen: the state machine's last component once it has reached its active mode (5). */
    static Object screen() throws Exception {
        Object last = get("GameUtils.gameData.gameSession.menuModel.gameState.last");
        // A component still moving in or out (mode other than 5) counts as no screen, and
        // screenId() then gives 0.
        return last != null && getInt(last, "mode") == 5 ? last : null;
    }

    static int screenId() throws Exception {
        Object screen = screen();
        return screen == null ? 0 : getInt(screen, "screenId");
    }

    /** A device key pressed and released through the host's display, which hands it to the current Canvas. */
    static void key(int code) throws Exception {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(code);
        // The 60 ms pauses are longer than one 40 ms frame, so a frame runs between the press, the
        // release and the next key.
        Thread.sleep(60);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(code);
        Thread.sleep(60);
    }

    /**
     * Runs the body while the frame thread waits for the event queue's lock at the start of a frame, so that the
     * body may swap the game's root for a while.
     */
    static void whileFramesWait(Callable<?> body) throws Exception {
        Object app = get("GameUtils.app");
        final Thread frames = (Thread) get(app, "gameThread");
        // While this thread holds the queue's lock, the frame thread blocks at its synchronized
        // copy, which sits between two frames.
        synchronized (get(app, "eventQueue")) {
            waitFor("the frame thread at a frame's start", 2000, new Callable<Boolean>() {
                public Boolean call() {
                    StackTraceElement[] at = frames.getStackTrace();
                    // The frame thread must be blocked inside rockband.run itself. A block
                    // elsewhere, for example during a paint, does not count.
                    return frames.getState() == Thread.State.BLOCKED && at.length > 0
                            && at[0].getClassName().equals("rockband") && at[0].getMethodName().equals("run");
                }
            });
            body.call();
        }
    }

    static void waitFor(String what, long ms, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (!condition.call().booleanValue()) {
            // The condition is checked before the deadline, so a condition that is met on the last
            // poll still passes.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(10);
        }
    }

    private static boolean fits(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            // wrap() turns a primitive parameter into its box, so an Integer fits int. A null
            // argument fits any parameter.
            if (args[i] != null && !MethodType.methodType(types[i]).wrap().returnType().isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Field field(Object from, String name) throws NoSuchFieldException {
        // A class is searched with its superclasses, for static fields. An object is searched from
        // its own class upward.
        for (Class<?> c = from instanceof Class ? (Class<?>) from : from.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // declared higher up
            }
        }
        throw new NoSuchFieldException(name);
    }
}
