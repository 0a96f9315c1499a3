/*
 * Exercises TypeResolver over a ClassRepository whose class loader counts resource reads, using
 * fixture classes under selrovo.fixture. Shape's superclass is Base, and lookups through Shape
 * reach Base, Named and Comparable. The tests cover name forms and imports, remembered failures,
 * the cache kept for each repository, overload choice with match scores, inherited members and
 * bridges, fields, modifier and tag mapping, and superclass lookups.
 */
package selrovo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.InputStream;
import java.lang.ref.Reference;
import org.junit.Test;

public class TypeResolverTest {
    /**
     * Counts getResourceAsStream calls on the loader below, so a test can tell whether a lookup
     * went to the class loader or was answered from memory.
     */
    private int reads;
    private final ClassRepository repository = new ClassRepository(new ClassLoader(getClass().getClassLoader()) {
        @Override
        public InputStream getResourceAsStream(final String name) {
            reads++;
            return super.getResourceAsStream(name);
        }
    });
    private final TypeResolver resolver = new TypeResolver(repository);

    /**
     * Resolves a method of Shape looked up from Shape itself. tags, dims and classNames are
     * parallel, one entry per argument: its tag, its array dimensions and its class name, or null
     * where no class applies. For example, tag 324 (what typeCharToTag gives for 'I') with dims 2
     * matches int[][].
     */
    private MemberMatch method(final String name, final int[] tags, final int[] dims, final String[] classNames)
            throws Exception {
        final ClassEntry shape = resolver.resolveClassName("selrovo.fixture.Shape");
        return resolver.resolveMethodRef(shape, shape, null, name, tags, dims, classNames);
    }

    /**
     * Builds the linked QualifiedName from the last item back, so the first item becomes the head;
     * list("a", "b") gives a followed by b, and no items give null.
     */
    private static QualifiedName list(final Object... items) {
        QualifiedName list = null;
        for (int i = items.length - 1; i >= 0; i--) {
            list = new QualifiedName(items[i], list);
        }
        return list;
    }

    @Test
    public void resolvesClassesByName() throws Exception {
        final ClassEntry shape = resolver.resolveClassName("selrovo.fixture.Shape");
        assertEquals("selrovo.fixture.Shape", shape.getName());
        // Slashed and dotted names give the same cached entry, and so do the qualified-name and
        // class-ref forms.
        assertSame(shape, resolver.resolveClassName("selrovo/fixture/Shape"));
        assertSame(shape, resolver.resolveQualifiedName(list("selrovo", "fixture", "Shape")));
        assertSame(shape, resolver.resolveClassRef(new ClassRef(307, 0, "selrovo.fixture.Shape")));
        assertEquals("selrovo/fixture/Shape", resolver.getInternalName("selrovo.fixture.Shape"));
        assertEquals("selrovo/fixture/Shape", resolver.getInternalNameOf(list("selrovo", "fixture", "Shape")));
        // A dotted nested name resolves to its binary name with $.
        assertEquals("selrovo.fixture.Shape$Corner", resolver.resolveClassName("selrovo.fixture.Shape.Corner").getName());

        // After the imports, simple names resolve, whether the import names a package or a single
        // class.
        repository.importPackage("selrovo.fixture");
        repository.importPackage("java.lang.Runnable");
        assertSame(shape, resolver.resolveClassName("Shape"));
        assertEquals("java.lang.Runnable", resolver.resolveClassName("Runnable").getName());
    }

    @Test
    public void aMissingClassFailsAndIsRemembered() throws Exception {
        // The first attempt reads through the loader; the second must fail again without reading,
        // since the miss is remembered.
        for (int attempt = 0; attempt < 2; attempt++) {
            final int before = reads;
            try {
                resolver.resolveClassName("selrovo.fixture.Missing");
                fail();
            } catch (LookupException expected) {
                assertEquals(attempt == 0, reads > before);
            }
        }
    }

    @Test
    public void oneCacheForEachRepository() throws Exception {
        // Other tests' repositories may be collected meanwhile, which lowers the count: then measure again.
        int added = 0;
        // before is taken once this repository is already cached, so a second resolver over the
        // same repository adds nothing and the other repository exactly one entry.
        for (int attempt = 0; attempt < 5 && added < 1; attempt++) {
            resolver.resolveClassName("selrovo.fixture.Shape");
            final int before = TypeResolver.getLoaderCacheSize();
            new TypeResolver(repository).resolveClassName("selrovo.fixture.Base");
            final ClassRepository other = new ClassRepository(getClass().getClassLoader());
            new TypeResolver(other).resolveClassName("selrovo.fixture.Shape");
            added = TypeResolver.getLoaderCacheSize() - before;
            // Keeps other reachable until the size has been read, so its entry can't be collected
            // before then.
            Reference.reachabilityFence(other);
        }
        assertEquals(1, added);
    }

    @Test
    public void resolvesOverloadedMethods() throws Exception {
        final MemberMatch exact = method("take", new int[] {324}, new int[] {0}, new String[] {null});
        assertEquals("(I)V", exact.member.getDescriptor());
        // An exact argument match scores 0.
        assertEquals(0, exact.score);
        assertEquals("selrovo.fixture.Shape", exact.owner.getName());
        assertEquals("(Ljava/lang/String;)V",
                method("take", new int[] {307}, new int[] {0}, new String[] {"java/lang/String"}).member.getDescriptor());
        assertEquals("([[I)V", method("take", new int[] {324}, new int[] {2}, new String[] {null}).member.getDescriptor());
        // No take overload accepts this tag, so the result is null.
        assertNull(method("take", new int[] {317}, new int[] {0}, new String[] {null}));
    }

    @Test
    public void scoresLooseMatches() throws Exception {
        // Each of these tags reaches mark(int) only loosely, which costs a score of 1.
        for (final int narrow : new int[] {334, 303, 306}) {
            final MemberMatch widened = method("mark", new int[] {narrow}, new int[] {0}, new String[] {null});
            assertEquals("(I)V", widened.member.getDescriptor());
            assertEquals(1, widened.score);
        }
        // A Shape argument matches mark(Base) through its superclass, again at score 1.
        final MemberMatch subclass = method("mark", new int[] {307}, new int[] {0}, new String[] {"selrovo/fixture/Shape"});
        assertEquals("(Lselrovo/fixture/Base;)V", subclass.member.getDescriptor());
        assertEquals(1, subclass.score);
        // Two Shape arguments pick the pair overload with Shape first and Base second, at score 1.
        final MemberMatch lowest = method("pair", new int[] {307, 307}, new int[] {0, 0},
                new String[] {"selrovo/fixture/Shape", "selrovo/fixture/Shape"});
        assertEquals("(Lselrovo/fixture/Shape;Lselrovo/fixture/Base;)V", lowest.member.getDescriptor());
        assertEquals(1, lowest.score);
    }

    @Test
    public void findsInheritedMethodsAndSkipsBridges() throws Exception {
        // The owner reported is the class the method was found in, here Base and Named rather than
        // Shape.
        assertEquals("selrovo.fixture.Base", method("reset", new int[0], new int[0], new String[0]).owner.getName());
        assertEquals("selrovo.fixture.Named", method("title", new int[0], new int[0], new String[0]).owner.getName());
        // Shape's own compareTo(Object) is a bridge, so Comparable's is the one found.
        final MemberMatch compareTo = method("compareTo", new int[] {307}, new int[] {0}, new String[] {"java/lang/Object"});
        assertEquals("java.lang.Comparable", compareTo.owner.getName());
    }

    @Test
    public void resolvesFields() throws Exception {
        // The same context object comes back on the ResolveException when resolution fails.
        final ResolveContext context = new ResolveContext();
        final FieldRef size = resolver.resolveFieldRef("selrovo/fixture/Shape", new MemberRef("size"), context);
        assertEquals("selrovo.fixture.Base", size.owner.getName());
        assertEquals("I", size.field.getDescriptor());
        // lookupField also searches the hierarchy: KIND is found on Named.
        assertEquals("selrovo.fixture.Named", resolver.lookupField("selrovo/fixture/Shape", new MemberRef("KIND")).owner.getName());
        assertEquals("size", resolver.lookupFieldOrFail("selrovo.fixture.Base", new MemberRef("size")).field.getName());
    }

    @Test
    public void absentFieldsAndClassesFail() throws Exception {
        final ResolveContext context = new ResolveContext();
        // A class lacking the field and a class that can't be found fail alike: resolveFieldRef
        // throws a ResolveException holding the context, and lookupField throws a LookupException.
        for (final String className : new String[] {"selrovo/fixture/Shape", "selrovo/fixture/Absent"}) {
            try {
                resolver.resolveFieldRef(className, new MemberRef("absent"), context);
                fail();
            } catch (ResolveException expected) {
                assertSame(context, expected.context);
            }
            try {
                resolver.lookupField(className, new MemberRef("absent"));
                fail();
            } catch (LookupException expected) {
            }
        }
    }

    @Test
    public void mapsModifiersTagsAndNames() throws Exception {
        // kinds and flags are parallel, and each single modifier must give exactly its flag.
        final int[] kinds = {300, 315, 330, 331, 332, 335, 338, 342, 345, 347};
        final int[] flags = {1024, 16, 2, 4, 1, 8, 32, 128, 64, 2048};
        for (int i = 0; i < kinds.length; i++) {
            assertEquals(flags[i], TypeResolver.getAccessFlags(list(new Modifier(kinds[i]))));
        }
        // Several modifiers OR their flags together: 1 | 8 | 16 is 25.
        assertEquals(1 | 8 | 16, TypeResolver.getAccessFlags(list(new Modifier(332), new Modifier(335), new Modifier(315))));

        assertEquals(324, TypeResolver.typeCharToTag('I'));
        // '[' gives 307, the same tag used above for class-typed arguments; an unknown character
        // such as 'Q' throws.
        assertEquals(307, TypeResolver.typeCharToTag('['));
        try {
            TypeResolver.typeCharToTag('Q');
            fail();
        } catch (LookupException expected) {
        }
        assertEquals("a/b/C", TypeResolver.toInternalName("a.b.C"));
        assertEquals("a.b.C", TypeResolver.toBinaryName("a/b/C"));
    }

    @Test
    public void superclassesAndInterfacesOrFail() throws Exception {
        final ClassEntry shape = resolver.resolveClassName("selrovo.fixture.Shape");
        assertEquals("selrovo.fixture.Base", TypeResolver.getSuperclassOrFail(shape).getName());
        assertEquals("java.lang.Comparable", TypeResolver.findInnerClass(shape, "java.lang.Comparable").getName());
        try {
            // Object has no superclass, so this throws.
            TypeResolver.getSuperclassOrFail(resolver.resolveClassName("java.lang.Object"));
            fail();
        } catch (LookupException expected) {
        }
        try {
            // findInnerClass rejects Shape's own nested Corner, though it found Comparable above.
            TypeResolver.findInnerClass(shape, "selrovo.fixture.Shape$Corner");
            fail();
        } catch (LookupException expected) {
        }
    }
}
