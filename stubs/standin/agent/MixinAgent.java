// Stand-in host part: the -javaagent that boots the Mixin engine with the mod's MixinConfigs and applies them as classes load.
package standin.agent;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.extensibility.IMixinConfig;
import org.spongepowered.asm.mixin.extensibility.IMixinErrorHandler;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import standin.MixinConfigs;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;

/** Premain-Class of the host's agent jar; also Mixin's error handler, so that every mixin error is an error. */
public final class MixinAgent implements ClassFileTransformer, IMixinErrorHandler {
    /** Classes of the JDK, of the Mixin engine and its libraries, and of this agent: never mixin targets here. */
    private static final String[] SKIPPED = {"java/", "javax/", "jdk/", "sun/", "com/sun/", "org/spongepowered/",
            "org/objectweb/asm/", "com/google/", "standin/agent/"};

    private final IMixinTransformer transformer;

    public MixinAgent() {
        this(null);
    }

    private MixinAgent(IMixinTransformer transformer) {
        this.transformer = transformer;
    }

    public static void premain(String args, Instrumentation instrumentation) throws ReflectiveOperationException {
        MixinBootstrap.init();
        Mixins.registerErrorHandlerClass(MixinAgent.class.getName());
        for (String config : MixinConfigs.names()) {
            Mixins.addConfiguration(config);
        }
        // Forge's launcher moves Mixin through its phases before the game's classes load; here, before main.
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        instrumentation.addTransformer(new MixinAgent(AgentMixinService.transformer()));
    }

    @Override
    public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
        // Redefinitions and classes of the bootstrap or platform loaders pass through unchanged.
        if (loader == null || name == null || redefined != null || loader == ClassLoader.getPlatformClassLoader()) {
            return null;
        }
        for (String prefix : SKIPPED) {
            if (name.startsWith(prefix)) {
                return null;
            }
        }
        String className = name.replace('/', '.');
        try {
            byte[] transformed = transformer.transformClassBytes(className, className, bytes);
            // Null tells the JVM the class is unchanged. Getting the same array back means Mixin
            // applied nothing.
            return transformed == bytes ? null : transformed;
        } catch (Throwable error) {
            // The JVM would load the class untransformed and go on; Forge stops the game instead. The report goes
            // to the process's own stderr, past any System.setErr (surefire's), so that it outlives the halt.
            System.out.flush();
            PrintStream err = new PrintStream(new FileOutputStream(FileDescriptor.err), true);
            err.println("[standin agent] Mixin failed on " + className + ", stopping:");
            error.printStackTrace(err);
            Runtime.getRuntime().halt(1);
            return null;
        }
    }

    @Override
    public ErrorAction onPrepareError(IMixinConfig config, Throwable error, IMixinInfo mixin, ErrorAction action) {
        return ErrorAction.ERROR;
    }

    @Override
    public ErrorAction onApplyError(String targetClassName, Throwable error, IMixinInfo mixin, ErrorAction action) {
        return ErrorAction.ERROR;
    }
}
