// Stand-in for a launcher's Mixin service: classes and their bytecode come from the system class path.
package standin.agent;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collection;
import java.util.List;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.logging.ILogger;
import org.spongepowered.asm.logging.Level;
import org.spongepowered.asm.logging.LoggerAdapterAbstract;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.IClassProvider;
import org.spongepowered.asm.service.IClassTracker;
import org.spongepowered.asm.service.IMixinAuditTrail;
import org.spongepowered.asm.service.IMixinInternal;
import org.spongepowered.asm.service.ITransformerProvider;
import org.spongepowered.asm.service.MixinServiceAbstract;

public final class StandinMixinService extends MixinServiceAbstract implements IClassProvider, IClassBytecodeProvider {
    private static IMixinTransformer transformer;

    static IMixinTransformer transformer() {
        if (transformer == null) throw new IllegalStateException("Mixin offered no transformer factory");
        return transformer;
    }

    @Override
    public void offer(IMixinInternal internal) {
        super.offer(internal);
        if (internal instanceof IMixinTransformerFactory factory) transformer = factory.createTransformer();
    }

    @Override public String getName() { return "Standin"; }
    /**
     * Always valid here, so this service is used wherever it is named, with no check for a
     * launcher on the class path.
     */
    @Override public boolean isValid() { return true; }
    @Override public IClassProvider getClassProvider() { return this; }
    @Override public IClassBytecodeProvider getBytecodeProvider() { return this; }
    @Override public ITransformerProvider getTransformerProvider() { return null; }
    @Override public IClassTracker getClassTracker() { return null; }
    @Override public IMixinAuditTrail getAuditTrail() { return null; }
    @Override public Collection<String> getPlatformAgents() { return List.of(); }
    @Override public IContainerHandle getPrimaryContainer() { return new ContainerHandleVirtual(getName()); }
    @Override public InputStream getResourceAsStream(String name) {
        InputStream in = ClassLoader.getSystemClassLoader().getResourceAsStream(name);
        ClassLoader context = Thread.currentThread().getContextClassLoader();
        return in != null || context == null ? in : context.getResourceAsStream(name);
    }

    @Deprecated @Override public URL[] getClassPath() { return new URL[0]; }
    @Override public Class<?> findClass(String name) throws ClassNotFoundException { return findClass(name, true); }
    @Override public Class<?> findClass(String name, boolean initialize) throws ClassNotFoundException {
        return Class.forName(name, initialize, ClassLoader.getSystemClassLoader());
    }
    @Override public Class<?> findAgentClass(String name, boolean initialize) throws ClassNotFoundException {
        return findClass(name, initialize);
    }

    @Override public ClassNode getClassNode(String name) throws ClassNotFoundException, IOException {
        return getClassNode(name, true, 0);
    }
    @Override public ClassNode getClassNode(String name, boolean runTransformers) throws ClassNotFoundException, IOException {
        return getClassNode(name, runTransformers, 0);
    }
    /**
     * The runTransformers flag is ignored in this stub: the node is always parsed from the plain
     * class file found by getResourceAsStream, so the requested transformers are never applied to
     * it.
     */
    @Override public ClassNode getClassNode(String name, boolean runTransformers, int readerFlags)
            throws ClassNotFoundException, IOException {
        try (InputStream in = getResourceAsStream(name.replace('.', '/') + ".class")) {
            if (in == null) throw new ClassNotFoundException(name);
            ClassNode node = new ClassNode();
            new ClassReader(in.readAllBytes()).accept(node, readerFlags);
            return node;
        }
    }

    @Override
    protected ILogger createLogger(String name) {
        return new QuietLogger(name);
    }

    // Mixin's own chatter stays silent; only errors reach stderr (their traces come with the thrown error).
    private static final class QuietLogger extends LoggerAdapterAbstract {
        QuietLogger(String id) { super(id); }

        @Override public String getType() { return "Standin"; }
        @Override public void catching(Level level, Throwable t) { log(level, "Catching", t); }
        @Override public void log(Level level, String message, Object... params) {
            if (level.ordinal() > Level.ERROR.ordinal()) return;
            System.err.println("[mixin/" + level + "] " + new FormattedMessage(message, params).getMessage());
        }
        @Override public void log(Level level, String message, Throwable t) {
            if (level.ordinal() > Level.ERROR.ordinal()) return;
            System.err.println("[mixin/" + level + "] " + message + (t == null ? "" : ": " + t));
        }
        @Override public <T extends Throwable> T throwing(T t) { return t; }
    }
}
