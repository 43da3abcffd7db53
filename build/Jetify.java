// Build tool run by build/prepare.sh: converts libraries that still use android.support.* to AndroidX
// with the served jetifier-processor (arguments: input, output, input, output, ...).
import com.android.tools.build.jetifier.core.config.*;
import com.android.tools.build.jetifier.processor.*;
import java.io.File;
import java.lang.reflect.*;
import java.util.*;
public class Jetify {
  public static void main(String[] args) throws Exception {
    Config cfg = ConfigParser.INSTANCE.loadDefaultConfig();
    Class<?> cc = Class.forName("com.android.tools.build.jetifier.processor.Processor$Companion");
    Method m = null;
    for (Method x : cc.getDeclaredMethods()) if (x.getName().equals("createProcessor4$default")) m = x;
    m.setAccessible(true);
    Processor p = (Processor) m.invoke(null, Processor.Companion, cfg, false,false,false,false,false,null,null, 254, null);
    Set<FileMapping> mappings = new HashSet<>();
    for (int i=0;i+1<args.length;i+=2) mappings.add(new FileMapping(new File(args[i]), new File(args[i+1])));
    p.transform2(mappings, true, false);
    System.out.println("done");
  }
}
