package selrovo;

/** One class of a repository. */
public class ClassEntry {
    private final ClassRepository repository;
    private final ClassData classData;

    ClassEntry(final ClassRepository repository, final ClassData classData) {
        this.repository = repository;
        this.classData = classData;
    }

    /** Returns the binary name, with dots. */
    public String getName() {
        return TypeResolver.toBinaryName(classData.name);
    }

    public ClassData getClassData() {
        return classData;
    }

    public int getModifiers() {
        return classData.accessFlags;
    }

    /** Returns the superclass, or null where the class has none. */
    public ClassEntry getSuperclass() throws ChainedException {
        return classData.superName == null ? null : repository.findClass(TypeResolver.toBinaryName(classData.superName));
    }

    public ClassEntry[] getInterfaces() throws ChainedException {
        final ClassEntry[] interfaces = new ClassEntry[classData.interfaceNames.length];
        for (int i = 0; i < interfaces.length; ++i) {
            interfaces[i] = repository.findClass(TypeResolver.toBinaryName(classData.interfaceNames[i]));
        }
        return interfaces;
    }

    /** Returns whether this class is the other one, or extends or implements it. */
    public boolean isAssignableTo(final ClassEntry other) throws ChainedException {
        if (getName().equals(other.getName())) {
            return true;
        }
        final ClassEntry superclass = getSuperclass();
        if (superclass != null && superclass.isAssignableTo(other)) {
            return true;
        }
        for (final ClassEntry anInterface : getInterfaces()) {
            if (anInterface.isAssignableTo(other)) {
                return true;
            }
        }
        return false;
    }

    /** Returns the field of that name, declared here or in a supertype. */
    public FieldRef getField(final String name) throws ChainedException {
        final FieldRef field = findField(name);
        if (field == null) {
            throw new ChainedException("no field " + name + " in " + getName());
        }
        return field;
    }

    // As the JVM resolves a field: the class itself, its interfaces, then its superclass.
    private FieldRef findField(final String name) throws ChainedException {
        for (final MemberInfo field : classData.fields) {
            if (field.getName().equals(name)) {
                return new FieldRef(this, field);
            }
        }
        for (final ClassEntry anInterface : getInterfaces()) {
            final FieldRef field = anInterface.findField(name);
            if (field != null) {
                return field;
            }
        }
        final ClassEntry superclass = getSuperclass();
        return superclass == null ? null : superclass.findField(name);
    }
}
