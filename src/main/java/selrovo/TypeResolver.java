package selrovo;

import java.lang.ref.WeakReference;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.WeakHashMap;

/**
 * Resolves type and member references given as name strings into
 * {@link ClassEntry} and member entries.
 * 
 * Class lookups go through a {@link ClassRepository} and are cached per
 * repository. Methods are found by matching their descriptors while searching
 * the class, its superclass and its interfaces.
 */
public class TypeResolver implements TypeResolverContract {

    private ClassRepository loader;
    private static final int NOT_FOUND = -1;
    private static final String defaultName;
    private static WeakHashMap cachesByLoader;
    private Hashtable localClassCache;

    private static final String[] encodedStrings;
    private static final String[] decodedStrings;

    static {
        String[] strs = new String[21];
        int idx = 0;
        String src = "";
        int srcLength = "".length();
        char chunkLength = '\u0007';
        int pos = -1;
        int key = 75;
        int phase = -1;

        while (true) {
            pos++;
            String chunk = src.substring(pos, Math.min(pos + chunkLength, srcLength));
            char[] chunkChars = chunk.toCharArray();
            int k = 0;

            while (k < chunkChars.length) {
                char mask;

                switch (k % 7) {
                    case 0:
                        mask = 30;
                        break;
                    case 1:
                        mask = 64;
                        break;
                    case 2:
                        mask = 12;
                        break;
                    case 3:
                        mask = 30;
                        break;
                    case 4:
                        mask = 80;
                        break;
                    case 5:
                        mask = 8;
                        break;
                    default:
                        mask = 97;
                        break;
                }

                chunkChars[k] = (char) (chunkChars[k] ^ (key ^ mask));
                k++;
            }

            String str = new String(chunkChars).intern();
            strs[idx++] = str;

            pos += chunkLength;
            if (pos < srcLength) {
                chunkLength = src.charAt(pos);
                continue;
            }
            if (phase == 0) {
                break;
            }
            // continue with the second table
            src = "";
            srcLength = "".length();
            chunkLength = '\u0002';
            pos = -1;
            key = 26;
            phase = 0;
        }

        encodedStrings = strs;
        decodedStrings = new String[21];
        java.util.Arrays.fill(decodedStrings, "");
        defaultName = decodeString(-31120, 32363);
        cachesByLoader = new WeakHashMap();
    }

    public TypeResolver(ClassRepository repository) {
        localClassCache = null;
        loader = repository;
    }

    public ClassRepository getLoader() {
        return loader;
    }

    private static void throwInvalidDescriptor() throws LookupException {
        throw new LookupException(decodeString(-31111, 2010));
    }

    /**
     * Resolves a method reference by first trying the given candidate member
     * when it belongs to the same class and has the requested name, then
     * falls back to findMethod which walks the class hierarchy.
     */
    public MemberMatch resolveMethodRef(ClassEntry owner, ClassEntry candidateOwner, MemberInfo candidate, String methodName, int[] typeTags, int[] arrayDimensions, String[] classNames) throws LookupException {
        MemberMatch candidateMatch = null;

        if (candidate != null && owner == candidateOwner) {
            if (candidate.getName().equals(methodName)) {
                int score = matchDescriptor(candidate.getDescriptor(), typeTags, arrayDimensions, classNames);
                if (score != NOT_FOUND) {
                    candidateMatch = new MemberMatch(owner, candidate, score);
                    if (score == 0) {
                        return candidateMatch;
                    }
                }
            }
        }

        MemberMatch result = findMethod(owner, methodName, typeTags, arrayDimensions, classNames, candidateMatch != null);
        if (result != null) {
            return result;
        } else {
            return candidateMatch;
        }
    }

    /**
     * Recursively searches for a method in the class hierarchy.
     * Iterates methods on the class, skipping members with flag 0x40.
     * An exact match is returned at once, otherwise the lowest score wins.
     * If nothing is kept at this level, recurses into the superclass and the
     * interfaces; when AccessFlags.isFinal holds for the class, the
     * interfaces are searched before the superclass.
     */
    private MemberMatch findMethod(ClassEntry cls, String methodName, int[] typeTags, int[] arrayDimensions, String[] classNames, boolean exactOnly) throws LookupException {
        MemberMatch best = null;

        ClassData data = cls.getClassData();
        if (data != null) {
            List members = data.getMethods();
            int count = members.size();

            for (int i = 0; i < count; i++) {
                MemberInfo member = (MemberInfo) members.get(i);
                if (member.getName().equals(methodName)) {
                    if ((member.getFlags() & 0x40) == 0) {
                        int score = matchDescriptor(member.getDescriptor(), typeTags, arrayDimensions, classNames);
                        if (score != NOT_FOUND) {
                            MemberMatch current = new MemberMatch(cls, member, score);
                            if (score == 0) {
                                return current;
                            }
                            if (best == null || best.score > score) {
                                best = current;
                            }
                        }
                    }
                }
            }
        }

        if (exactOnly) {
            best = null;
        } else if (best != null) {
            return best;
        }

        boolean isFinal = AccessFlags.isFinal(cls.getModifiers());

        try {
            if (!isFinal) {
                ClassEntry superClass = cls.getSuperclass();
                if (superClass != null) {
                    MemberMatch result = findMethod(superClass, methodName, typeTags, arrayDimensions, classNames, exactOnly);
                    if (result != null) {
                        return result;
                    }
                }
            }
        } catch (ChainedException ex) {
            // superclass not available
        }

        try {
            ClassEntry[] interfaces = cls.getInterfaces();
            for (int i = 0, len = interfaces.length; i < len; i++) {
                MemberMatch match = findMethod(interfaces[i], methodName, typeTags, arrayDimensions, classNames, exactOnly);
                if (match != null) {
                    return match;
                }
            }

            if (isFinal) {
                ClassEntry superClass = cls.getSuperclass();
                if (superClass != null) {
                    MemberMatch result = findMethod(superClass, methodName, typeTags, arrayDimensions, classNames, exactOnly);
                    if (result != null) {
                        return result;
                    }
                }
            }
            return best;
        } catch (ChainedException ex) {
            return best;
        }
    }

    /**
     * Matches a method descriptor (e.g. "(ILjava/lang/String;)V") against
     * the expected parameters: a type tag per parameter in typeTags, an
     * array dimension count per parameter in arrayDimensions and a class
     * name per parameter in classNames.
     * Returns -1 on mismatch, otherwise the count of parameters that only
     * matched loosely (0 on an exact match), used to pick between candidates.
     * The tag 412 accepts any object or array parameter.
     */
    private int matchDescriptor(String descriptor, int[] typeTags, int[] arrayDimensions, String[] classNames) throws LookupException {
        int[] guard = LookupException.getFlags();
        int matchClassCount = 0;
        int pos = 1;        // skip opening '('
        int paramCount = typeTags.length;
        int descLength;
        if (guard == null) {
            descLength = paramCount;
        } else {
            if (paramCount != DescriptorUtil.countParameters(descriptor)) {
                return NOT_FOUND;
            }
            descLength = descriptor.length();
        }

        int paramIndex = 0;

        while (pos < descLength) {
            char c = descriptor.charAt(pos++);
            if (guard == null) {
                return c;
            }
            if (c == ')') {
                return (paramIndex == paramCount) ? matchClassCount : NOT_FOUND;
            }
            if (paramIndex >= paramCount) {
                return NOT_FOUND;
            }

            int localArrayDepth = 0;
            while (c == '[') {
                localArrayDepth++;
                c = descriptor.charAt(pos++);
            }

            if (typeTags[paramIndex] == 412) {
                if (localArrayDepth == 0 && c != 'L') {
                    return NOT_FOUND;
                }
                if (c == 'L') {
                    pos = descriptor.indexOf(';', pos) + 1;
                }
            } else if (arrayDimensions[paramIndex] != localArrayDepth) {
                // only a plain class type starting with a fixed prefix may stand for another dimension
                if (localArrayDepth != 0 || c != 'L') {
                    return NOT_FOUND;
                }
                if (!descriptor.startsWith(decodeString(-31107, 11383), pos)) {
                    return NOT_FOUND;
                }
                pos = descriptor.indexOf(';', pos) + 1;
                matchClassCount++;
                if (pos <= 0) {
                    return NOT_FOUND;
                }
            } else if (c == 'L') {
                int end = descriptor.indexOf(';', pos);
                if (end < 0 || typeTags[paramIndex] != 307) {
                    return NOT_FOUND;
                }
                String qualifiedName = descriptor.substring(pos, end);
                if (!qualifiedName.equals(classNames[paramIndex])) {
                    ClassEntry expectedClass = resolveClassName(classNames[paramIndex]);
                    try {
                        if (!expectedClass.isAssignableTo(resolveClassName(qualifiedName))) {
                            return NOT_FOUND;
                        }
                        matchClassCount++;
                    } catch (ChainedException ex) {
                        matchClassCount++;
                    }
                }
                pos = end + 1;
            } else {
                int actualTag = typeCharToTag(c);
                int expectedTag = typeTags[paramIndex];
                if (actualTag != expectedTag) {
                    // an int parameter may stand for a short, byte or char
                    if (actualTag == 324 && (expectedTag == 334 || expectedTag == 303 || expectedTag == 306)) {
                        matchClassCount++;
                    } else {
                        return NOT_FOUND;
                    }
                }
            }
            paramIndex++;
        }
        return NOT_FOUND;
    }

    public FieldRef resolveFieldRef(String className, MemberRef memberRef, ResolveContext resolveContext) throws ResolveException {
        String fieldName = memberRef.getName();
        ClassEntry classEntry;
        try {
            classEntry = loadClass(toBinaryName(className), true);
        } catch (LookupException e) {
            throw new ResolveException(className + "" + fieldName, resolveContext);
        }
        try {
            return classEntry.getField(fieldName);
        } catch (ChainedException ex) {
            throw new ResolveException(toInternalName(classEntry.getName()) + "" + fieldName, resolveContext);
        }
    }

    public FieldRef lookupField(String className, MemberRef memberRef) throws LookupException {
        return lookupFieldOrFail(toBinaryName(className), memberRef);
    }

    public FieldRef lookupFieldOrFail(String binaryName, MemberRef memberRef) throws LookupException {
        ClassEntry classEntry = loadClass(binaryName, false);
        try {
            return classEntry.getField(memberRef.getName());
        } catch (ChainedException ex) {
            throw new LookupException(decodeString(-31118, -24353) + memberRef.getName());
        }
    }

    public ClassEntry resolveQualifiedName(QualifiedName qualifiedName) throws LookupException {
        return loadClass(ClassRef.join(qualifiedName, '.'), false);
    }

    public ClassEntry resolveClassName(String name) throws LookupException {
        return loadClass(toBinaryName(name), false);
    }

    public ClassEntry resolveClassRef(ClassRef ref) throws LookupException {
        return resolveArrayClass(ref.getTypeTag(), ref.getDimensions(), ref.getClassName());
    }

    /**
     * Resolves a class by type tag and array dimensions. If the tag is 307,
     * the named class is resolved first; other tags are converted to their
     * primitive type name. A fixed suffix is then appended once per dimension.
     */
    public ClassEntry resolveArrayClass(int typeTag, int dims, String baseClassRef) throws LookupException {
        String prefix = "";
        String componentName;
        ClassEntry componentClass;
        if (typeTag == 307) {
            componentClass = resolveClassName(baseClassRef);
            if (dims <= 0) {
                return componentClass;
            }
            componentName = componentClass.getName();
        } else {
            componentName = typeCodeToName(typeTag);
        }
        while (dims-- > 0) {
            componentName += decodeString(-31136, 425);
        }
        return loadClass(componentName, false);
    }

    static String typeCodeToName(int typeTag) throws LookupException {
        String s = "";
        switch (typeTag) {
            case 301:
                s = decodeString(-31117, 29649);
                break;
            case 303:
                s = decodeString(-31115, -21401);
                break;
            case 306:
                s = decodeString(-31112, 32398);
                break;
            case 312:
                s = decodeString(-31119, -5544);
                break;
            case 317:
                s = decodeString(-31105, 9374);
                break;
            case 324:
                s = decodeString(-31114, 22838);
                break;
            case 326:
                s = decodeString(-31108, 10812);
                break;
            case 334:
                s = decodeString(-31134, -12816);
                break;
            case 344:
                s = decodeString(-31106, -9779);
                break;
            default:
                throwInvalidDescriptor();
        }
        return s;
    }

    public ClassEntry loadClass(String className, boolean searchNested) throws LookupException {
        Hashtable hashtable = getClassCache();
        Object obj = hashtable.get(className);
        if (obj == decodeString(-31135, -3660)) {
            throw new LookupException(decodeString(-31133, 21817) + className);
        }

        if (obj != null) {
            try {
                return loader.findClass((String) obj);
            } catch (ChainedException ex) {
                // cached name no longer loads; look it up again
            }
        }

        ClassEntry classEntry;
        try {
            classEntry = loadClassWithRetry(className, searchNested);
        } catch (ChainedException ex) {
            classEntry = findClassInPackages(className);
        }

        hashtable.put(className, classEntry.getName());
        return classEntry;
    }

    public static int getLoaderCacheSize() {
        return cachesByLoader.size();
    }

    private Hashtable getClassCache() {
        Hashtable cache = localClassCache;
        if (cache == null) {
            synchronized (TypeResolver.class) {
                Object ref = cachesByLoader.get(loader);
                if (ref != null) {
                    cache = (Hashtable) ((WeakReference) ref).get();
                }

                if (cache == null) {
                    cache = new Hashtable();
                    ref = new WeakReference(cache);
                    cachesByLoader.put(loader, ref);
                }
            }

            localClassCache = cache;
        }
        return cache;
    }

    private ClassEntry findClassInPackages(String className) throws LookupException {
        if (className.indexOf('.') < 0) {
            Iterator iterator = loader.getImports();
            while (iterator.hasNext()) {
                String importName = (String) iterator.next();
                try {
                    return loader.findClass(importName + '.' + className);
                } catch (ChainedException ex) {
                    try {
                        if (!importName.endsWith("" + className)) {
                            continue;
                        }
                        return loader.findClass(importName);
                    } catch (ChainedException ex2) {
                        // try the next import
                    }
                }
            }
        }

        getClassCache().put(className, decodeString(-31116, -5820));
        throw new LookupException(decodeString(-31110, 21270) + className);
    }

    private ClassEntry loadClassWithRetry(String className, boolean allowInnerClass) throws ChainedException {
        ClassEntry classEntry = null;
        do {
            try {
                classEntry = loader.findClass(className);
            } catch (ChainedException ex) {
                int dotIndex = className.lastIndexOf('.');
                if (allowInnerClass || dotIndex < 0) {
                    throw ex;
                }
                // retry with the last '.' read as a nested class separator
                StringBuffer buffer = new StringBuffer(className);
                buffer.setCharAt(dotIndex, '$');
                className = buffer.toString();
            }
        } while (classEntry == null);
        return classEntry;
    }

    public String getInternalNameOf(QualifiedName qualifiedName) throws LookupException {
        if (qualifiedName == null) {
            return null;
        } else {
            ClassEntry entry = resolveQualifiedName(qualifiedName);
            return toInternalName(entry.getName());
        }
    }

    public String getInternalName(String name) throws LookupException {
        if (name == null) {
            return null;
        } else {
            ClassEntry entry = resolveClassName(name);
            return toInternalName(entry.getName());
        }
    }

    public static ClassEntry getSuperclassOrFail(ClassEntry classEntry) throws LookupException {
        ClassEntry superClass;
        try {
            superClass = classEntry.getSuperclass();
            if (superClass != null) {
                return superClass;
            }
        } catch (ChainedException ex) {
        }

        throw new LookupException(decodeString(-31109, -3499) + classEntry.getName());
    }

    public static ClassEntry findInnerClass(ClassEntry outerClass, String innerClassName) throws LookupException {
        ClassEntry[] interfaces;
        try {
            interfaces = outerClass.getInterfaces();
            for (int i = 0; i < interfaces.length; i++) {
                if (interfaces[i].getName().equals(innerClassName)) {
                    return interfaces[i];
                }
            }
        } catch (ChainedException ex) {
        }

        throw new LookupException(decodeString(-31129, -27266) + innerClassName + decodeString(-31113, -26164) + outerClass.getName());
    }

    public static String toInternalName(String binaryName) {
        return binaryName.replace('.', '/');
    }

    public static String toBinaryName(String internalName) {
        return internalName.replace('/', '.');
    }

    public static int typeCharToTag(char typeChar) throws LookupException {
        switch (typeChar) {
            case 'B':
                return 303;
            case 'C':
                return 306;
            case 'D':
                return 312;
            case 'F':
                return 317;
            case 'I':
                return 324;
            case 'J':
                return 326;
            case 'L':
                return 307;
            case 'S':
                return 334;
            case 'V':
                return 344;
            case 'Z':
                return 301;
        }
        if (typeChar != '[') {
            throwInvalidDescriptor();
            return 344;
        }
        return 307;
    }

    /**
     * Extracts JVM access flags from a list of parser modifier tokens.
     * Maps parser constants (e.g. 332) to JVM flags (e.g. 0x0001).
     */
    public static int getAccessFlags(QualifiedName qname) {
        int af = 0;
        while (qname != null) {
            Modifier token = (Modifier) qname.getHead();
            qname = qname.getTail();
            switch (token.getKind()) {
                case 300:
                    af |= 1024;
                    break;
                case 315:
                    af |= 16;
                    break;
                case 330:
                    af |= 2;
                    break;
                case 331:
                    af |= 4;
                    break;
                case 332:
                    af |= 1;
                    break;
                case 335:
                    af |= 8;
                    break;
                case 338:
                    af |= 32;
                    break;
                case 342:
                    af |= 128;
                    break;
                case 345:
                    af |= 64;
                    break;
                case 347:
                    af |= 2048;
                    break;
            }
        }
        return af;
    }

    private static String decodeString(int key, int rawSeed) {
        String encodedStr = encodedStrings[(key ^ 0xFFFF8673) & 0xFFFF];
        int idx = (key ^ 0xFFFF8673) & 0xFFFF;
        if (decodedStrings[idx] == null) {
            char[] dest = encodedStr.toCharArray();
            int xorBase = switch (dest[0] & 255) {
                case 0 -> 8;
                case 1 -> 204;
                case 2 -> 66;
                case 3 -> 170;
                case 4 -> 42;
                case 5 -> 45;
                case 6 -> 123;
                case 7 -> 231;
                case 8 -> 183;
                case 9 -> 103;
                case 10 -> 100;
                case 11 -> 118;
                case 12 -> 209;
                case 13 -> 89;
                case 14 -> 86;
                case 15 -> 26;
                case 16 -> 185;
                case 17 -> 243;
                case 18 -> 50;
                case 19 -> 88;
                case 20 -> 112;
                case 21 -> 138;
                case 22 -> 95;
                case 23 -> 216;
                case 24 -> 158;
                case 25 -> 51;
                case 26 -> 163;
                case 27 -> 190;
                case 28 -> 201;
                case 29 -> 229;
                case 30 -> 38;
                case 31 -> 240;
                case 32 -> 20;
                case 33 -> 56;
                case 34 -> 30;
                case 35 -> 147;
                case 36 -> 143;
                case 37 -> 197;
                case 38 -> 174;
                case 39 -> 11;
                case 40 -> 195;
                case 41 -> 214;
                case 42 -> 48;
                case 43 -> 5;
                case 44 -> 71;
                case 45 -> 47;
                case 46 -> 135;
                case 47 -> 206;
                case 48 -> 177;
                case 49 -> 69;
                case 50 -> 46;
                case 51 -> 128;
                case 52 -> 4;
                case 53 -> 230;
                case 54 -> 76;
                case 55 -> 169;
                case 56 -> 6;
                case 57 -> 24;
                case 58 -> 0;
                case 59 -> 111;
                case 60 -> 113;
                case 61 -> 246;
                case 62 -> 189;
                case 63 -> 237;
                case 64 -> 107;
                case 65 -> 137;
                case 66 -> 223;
                case 67 -> 70;
                case 68 -> 124;
                case 69 -> 97;
                case 70 -> 207;
                case 71 -> 32;
                case 72 -> 251;
                case 73 -> 36;
                case 74 -> 16;
                case 75 -> 62;
                case 76 -> 233;
                case 77 -> 84;
                case 78 -> 182;
                case 79 -> 93;
                case 80 -> 121;
                case 81 -> 210;
                case 82 -> 65;
                case 83 -> 208;
                case 84 -> 67;
                case 85 -> 1;
                case 86 -> 148;
                case 87 -> 224;
                case 88 -> 104;
                case 89 -> 39;
                case 90 -> 105;
                case 91 -> 25;
                case 92 -> 181;
                case 93 -> 78;
                case 94 -> 162;
                case 95 -> 13;
                case 96 -> 37;
                case 97 -> 198;
                case 98 -> 149;
                case 99 -> 85;
                case 100 -> 98;
                case 101 -> 21;
                case 102 -> 188;
                case 103 -> 74;
                case 104 -> 131;
                case 105 -> 215;
                case 106 -> 116;
                case 107 -> 145;
                case 108 -> 222;
                case 109 -> 87;
                case 110 -> 241;
                case 111 -> 82;
                case 112 -> 155;
                case 113 -> 22;
                case 114 -> 54;
                case 115 -> 81;
                case 116 -> 250;
                case 117 -> 212;
                case 118 -> 75;
                case 119 -> 126;
                case 120 -> 217;
                case 121 -> 115;
                case 122 -> 186;
                case 123 -> 194;
                case 124 -> 132;
                case 125 -> 218;
                case 126 -> 227;
                case 127 -> 61;
                case 128 -> 23;
                case 129 -> 60;
                case 130 -> 200;
                case 131 -> 235;
                case 132 -> 245;
                case 133 -> 234;
                case 134 -> 178;
                case 135 -> 226;
                case 136 -> 151;
                case 137 -> 127;
                case 138 -> 55;
                case 139 -> 199;
                case 140 -> 225;
                case 141 -> 179;
                case 142 -> 172;
                case 143 -> 142;
                case 144 -> 168;
                case 145 -> 150;
                case 146 -> 219;
                case 147 -> 57;
                case 148 -> 68;
                case 149 -> 35;
                case 150 -> 80;
                case 151 -> 221;
                case 152 -> 144;
                case 153 -> 34;
                case 154 -> 125;
                case 155 -> 238;
                case 156 -> 114;
                case 157 -> 102;
                case 158 -> 196;
                case 159 -> 130;
                case 160 -> 7;
                case 161 -> 64;
                case 162 -> 119;
                case 163 -> 164;
                case 164 -> 213;
                case 165 -> 248;
                case 166 -> 63;
                case 167 -> 33;
                case 168 -> 19;
                case 169 -> 96;
                case 170 -> 29;
                case 171 -> 141;
                case 172 -> 161;
                case 173 -> 49;
                case 174 -> 120;
                case 175 -> 52;
                case 176 -> 31;
                case 177 -> 40;
                case 178 -> 44;
                case 179 -> 146;
                case 180 -> 175;
                case 181 -> 134;
                case 182 -> 122;
                case 183 -> 160;
                case 184 -> 28;
                case 185 -> 232;
                case 186 -> 91;
                case 187 -> 228;
                case 188 -> 249;
                case 189 -> 171;
                case 190 -> 117;
                case 191 -> 43;
                case 192 -> 79;
                case 193 -> 92;
                case 194 -> 139;
                case 195 -> 109;
                case 196 -> 12;
                case 197 -> 203;
                case 198 -> 9;
                case 199 -> 18;
                case 200 -> 17;
                case 201 -> 254;
                case 202 -> 133;
                case 203 -> 83;
                case 204 -> 58;
                case 205 -> 244;
                case 206 -> 220;
                case 207 -> 191;
                case 208 -> 27;
                case 209 -> 53;
                case 210 -> 167;
                case 211 -> 152;
                case 212 -> 110;
                case 213 -> 166;
                case 214 -> 3;
                case 215 -> 180;
                case 216 -> 41;
                case 217 -> 252;
                case 218 -> 106;
                case 219 -> 247;
                case 220 -> 211;
                case 221 -> 99;
                case 222 -> 193;
                case 223 -> 239;
                case 224 -> 2;
                case 225 -> 253;
                case 226 -> 173;
                case 227 -> 205;
                case 228 -> 101;
                case 229 -> 176;
                case 230 -> 59;
                case 231 -> 202;
                case 232 -> 94;
                case 233 -> 165;
                case 234 -> 15;
                case 235 -> 72;
                case 236 -> 187;
                case 237 -> 136;
                case 238 -> 159;
                case 239 -> 242;
                case 240 -> 140;
                case 241 -> 255;
                case 242 -> 73;
                case 243 -> 184;
                case 244 -> 156;
                case 245 -> 192;
                case 246 -> 77;
                case 247 -> 154;
                case 248 -> 129;
                case 249 -> 10;
                case 250 -> 157;
                case 251 -> 108;
                case 252 -> 236;
                case 253 -> 153;
                case 254 -> 14;
                default -> 90;
            };
            int seedLow = (rawSeed & 0x00FF) - xorBase;
            if (seedLow < 0) seedLow += 256;
            int seedHigh = ((rawSeed & 0xFFFF) >>> 8) - xorBase;
            if (seedHigh < 0) seedHigh += 256;
            for (int i = 0; i < dest.length; i++) {
                if (i % 2 == 0) {
                    dest[i] = (char) (dest[i] ^ seedLow);
                    seedLow = (seedLow >>> 3 | seedLow << 5) & 0xFF;
                    seedLow = (seedLow ^ dest[i]) & 0xFF;
                } else {
                    dest[i] = (char) (dest[i] ^ seedHigh);
                    seedHigh = (seedHigh >>> 3 | seedHigh << 5) & 0xFF;
                    seedHigh = (seedHigh ^ dest[i]) & 0xFF;
                }
            }
            decodedStrings[idx] = new String(dest).intern();
        }
        return decodedStrings[idx];
    }
}
