/*
 * Builds a Jetifier processor from its default configuration and runs it once, mapping the archive
 * named by the first argument to the output file named by the second.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import java.io.File;
import java.util.Set;

/** Rewrites a support-library AAR to AndroidX: java -cp 'target/jetifier/*' tools/Jetify.java IN.aar OUT.aar */
public class Jetify {
    @SuppressWarnings("deprecation")
    public static void main(String[] args) {
        Processor p = Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, true, false, false, null);
        // With fewer than two arguments this line throws ArrayIndexOutOfBoundsException before
        // transform is called.
        p.transform(Set.of(new FileMapping(new File(args[0]), new File(args[1]))), true);
    }
}
