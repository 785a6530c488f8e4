// Rewrites a library built on the old android.support classes to androidx (the served jetifier processor),
// as Android's build does for such libraries: java -cp <jetifier-processor> Jetify.java IN OUT [IN OUT ...]
import com.android.tools.build.jetifier.core.config.Config;
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class Jetify {
    public static void main(String[] args) throws Exception {
        Set<FileMapping> files = new HashSet<>();
        for (int i = 0; i + 1 < args.length; i += 2) {
            files.add(new FileMapping(new File(args[i]), new File(args[i + 1])));
        }
        // all options at their defaults, through the Kotlin default-argument bridges (javac can't name them)
        Processor processor = (Processor) Processor.Companion.class.getMethod("createProcessor3$default",
                Processor.Companion.class, Config.class, boolean.class, boolean.class, boolean.class, boolean.class,
                boolean.class, String.class, int.class, Object.class)
                .invoke(null, Processor.Companion, ConfigParser.INSTANCE.loadDefaultConfig(),
                        false, false, false, false, false, null, 126, null);
        Processor.class.getMethod("transform2$default", Processor.class, Set.class, boolean.class, boolean.class,
                int.class, Object.class).invoke(null, processor, files, false, false, 6, null);
    }
}
