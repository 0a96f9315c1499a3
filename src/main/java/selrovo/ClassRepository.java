package selrovo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/** The classes that a class loader holds, each read once from its class file. */
public class ClassRepository {
    private final ClassLoader loader;
    private final HashMap<String, ClassEntry> entries = new HashMap<>();
    private final ArrayList<String> imports = new ArrayList<>();

    public ClassRepository(final ClassLoader loader) {
        this.loader = loader;
    }

    /** Returns the class of the given binary name (a.b.C, a.b.C$D). */
    public synchronized ClassEntry findClass(final String binaryName) throws ChainedException {
        ClassEntry entry = entries.get(binaryName);
        if (entry == null) {
            try (InputStream in = loader.getResourceAsStream(binaryName.replace('.', '/') + ".class")) {
                if (in == null) {
                    throw new ChainedException("no class " + binaryName);
                }
                entry = new ClassEntry(this, new ClassData(in));
            } catch (IOException e) {
                throw new ChainedException("cannot read class " + binaryName, e);
            }
            entries.put(binaryName, entry);
        }
        return entry;
    }

    /** Returns the imported package and class names that simple class names are looked up in. */
    public Iterator getImports() {
        return imports.iterator();
    }

    public void importPackage(final String name) {
        imports.add(name);
    }
}
