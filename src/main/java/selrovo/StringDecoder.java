/*
 * Maps class, method and field names to replacement names by hashing a lookup key and finding the
 * hash in a table of encoded names. The key for a class is its slash-separated name plus the
 * separator. The key for a member is its owner's slash-separated name, then the separator, then
 * the member name, and for methods each parameter type followed by the separator. A hit is
 * XOR-decoded with a mask taken from the hash of the key plus the salt. Results are kept in shared
 * static caches. When digest is null, the three public methods return their input unchanged.
 * Packed entry text comes from the seven slots that decodeString unpacks and parseEntries splits.
 */
package selrovo;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds only static members and static state, so every caller shares one digest, one set of caches
 * and one lookup table.
 */
public class StringDecoder {
    private static int state;
    /**
     * Appended to the lookup key before hashing in xorDecode, so the decode mask differs from the
     * hash that locates the entry.
     */
    private static String salt;
    /**
     * Names the encoding used to turn keys into bytes before hashing; an
     * UnsupportedEncodingException from it is swallowed at both use sites.
     */
    private static String charsetName;
    /**
     * Shared hashing instance. Each use calls reset first, so no partial input from an earlier
     * call leaks into a new hash. While it is null, every public method returns its argument as
     * is.
     */
    private static MessageDigest digest;
    /**
     * Maps a signed BigInteger form of a key's hash to that key's XOR-encoded result name, in the
     * form parseEntries builds.
     */
    private static HashMap keysByDigest;
    /**
     * Consulted by mapClassName so that a parameter type can appear in a method key under a given
     * string instead of its slash-separated name.
     */
    private static HashMap classAliases;
    /**
     * Joins the owner, the member name and each parameter type inside a lookup key, and ends
     * class-name keys.
     */
    private static String separator;
    /**
     * Memoizes lookupByDigest by full key string. A decoded name marks a hit, and the empty string
     * marks a key already found to have no mapping, so misses are not hashed twice.
     */
    private static HashMap stringCache;
    /**
     * Memoizes getHierarchy by Class.getName, holding the ordered list of slash-separated
     * supertype names.
     */
    private static HashMap hierarchyCache;
    /**
     * Packed source text for decodeString, one slot per index 0 to 6.
     */
    private static final String[] encodedStrings;
    /**
     * Lazily filled, interned results of decodeString, parallel to encodedStrings; a null slot
     * means not yet decoded.
     */
    private static final String[] decodedStrings;

    // The packed text of the seven slots is empty here: nothing is decoded and digest stays null.
    static {
        // Both arrays have seven slots, so any index that decodeString computes must fall in 0 to
        // 6.
        encodedStrings = new String[7];
        decodedStrings = new String[7];
    }

    /**
     * Decodes all seven packed slots and merges their entries into the given map. Entries from
     * later slots overwrite earlier ones with the same hash key.
     */
    private static void loadEntries(HashMap map) {
        // The index is (key ^ 0xFFFFF6FA) & 0xFFFF. For -2311, which is 0xFFFFF6F9, the XOR leaves
        // 0x3, so slot 3. The seven calls here reach slots 3, 6, 0, 5, 4, 2 and 1, each slot once.
        parseEntries(map, decodeString(-2311, -20024));
        parseEntries(map, decodeString(-2308, 24864));
        parseEntries(map, decodeString(-2310, -3815));
        parseEntries(map, decodeString(-2305, -8587));
        parseEntries(map, decodeString(-2306, 10299));
        parseEntries(map, decodeString(-2312, 5956));
        parseEntries(map, decodeString(-2309, -19219));
    }

    // Each entry is a length-prefixed name followed by a length-prefixed base-36 digest key.
    private static void parseEntries(HashMap map, String data) {
        int length = data.length();
        int pos = 0;

        do {
            char nameLength = data.charAt(pos++);
            String name = data.substring(pos, pos + nameLength);
            pos += name.length();
            char keyLength = data.charAt(pos++);
            String key = data.substring(pos, pos + keyLength);
            pos += key.length();
            // Radix-36 parsing throws NumberFormatException on a char outside 0-9 and a-z and
            // accepts a leading minus sign. That sign lets a key match the signed hash value that
            // lookupByDigest builds.
            map.put(new BigInteger(key, 36), name);
        } while (pos < length);

    }

    /**
     * Accepts plain names, dotted names and descriptor-style names such as "[La/b/C;". Only the
     * element type is looked up; array brackets, the L and ; wrapper and dotted form are rebuilt
     * around the result. No mapping or any exception gives back the input string unchanged.
     */
    public static String translateName(String name) {
        if (digest == null) {
            return name;
        } else {
            try {
                // Treats everything up to the last '[' as array brackets. For "[[La/B;",
                // lastIndexOf returns 1, so arrayDepth is 2 and baseName is "La/B;".
                int arrayDepth = name.lastIndexOf("[") + 1;
                String baseName = name.substring(arrayDepth);
                boolean isReference = false;
                boolean isDotted = false;
                // A one-char element after brackets, such as "[I", is a primitive array and has
                // nothing to look up. A one-char name without brackets still goes on to the
                // lookup.
                if (arrayDepth > 0 && baseName.length() == 1) {
                    return name;
                } else {
                    // An empty baseName makes charAt(0) throw, and the catch below returns the
                    // name unchanged.
                    if (baseName.charAt(0) == 'L' && baseName.charAt(baseName.length() - 1) == ';') {
                        baseName = baseName.substring(1, baseName.length() - 1);
                        isReference = true;
                    }

                    // Dotted names are looked up in slash form, for example "a.b.C" as "a/b/C", and
                    // the result is turned back to dots below.
                    if (baseName.indexOf('.') > -1) {
                        baseName = baseName.replace('.', '/');
                        isDotted = true;
                    }

                    // For example, "[La.b.C;" becomes "a/b/C" here and is looked up as "a/b/C"
                    // plus the separator. If it maps to "x/Y", the code below turns that into
                    // "x.Y" and returns "[Lx.Y;".
                    baseName = lookupByDigest(baseName + separator);
                    if (baseName == null) {
                        return name;
                    } else {
                        if (isDotted) {
                            baseName = baseName.replace('/', '.');
                        }

                        StringBuilder builder = new StringBuilder();

                        int index;
                        for (index = 0; index < arrayDepth; ++index) {
                            builder.append('[');
                        }

                        if (isReference) {
                            builder.append('L');
                        }

                        builder.append(baseName);
                        if (isReference) {
                            builder.append(';');
                        }

                        return builder.toString();
                    }
                }
            } catch (Throwable e) {
                return name;
            }
        }
    }

    /**
     * Looks up the owner first and then each supertype from searchHierarchy with the same
     * signature suffix, so a method declared higher up still maps when called through a subclass.
     * Null and empty parameterTypes build the same key, and any throwable returns methodName.
     */
    public static String translateMethod(String methodName, Class owner, Class[] parameterTypes) {
        if (digest != null && owner != null) {
            try {
                String ownerName = owner.getName().replace('.', '/');
                StringBuilder builder = new StringBuilder();
                // For owner a.B, method "run" and one int parameter, the key becomes "a/B" + sep +
                // "run" + sep + "int" + sep. Every parameter, including the last, is followed by
                // the separator.
                builder.append(separator);
                builder.append(methodName);
                builder.append(separator);
                if (parameterTypes != null && parameterTypes.length > 0) {
                    for (int i = 0; i < parameterTypes.length; ++i) {
                        builder.append(mapClassName(parameterTypes[i]));
                        builder.append(separator);
                    }
                }

                String signature = builder.toString();
                String result = lookupByDigest(ownerName + signature);
                if (result != null) {
                    return result;
                } else {
                    result = searchHierarchy(owner, signature);
                    return result == null ? methodName : result;
                }
            } catch (Throwable e) {
                return methodName;
            }
        } else {
            return methodName;
        }
    }

    /**
     * Builds owner + separator + fieldName, with no trailing separator, then falls back to the
     * supertype walk like translateMethod. No mapping or any throwable returns fieldName.
     */
    public static String translateField(Class owner, String fieldName) {
        if (digest != null && owner != null) {
            try {
                String ownerName = owner.getName().replace('.', '/');
                StringBuilder builder = new StringBuilder();
                builder.append(separator);
                builder.append(fieldName);
                String signature = builder.toString();
                String result = lookupByDigest(ownerName + signature);
                if (result != null) {
                    return result;
                } else {
                    result = searchHierarchy(owner, signature);
                    return result == null ? fieldName : result;
                }
            } catch (Throwable e) {
                return fieldName;
            }
        } else {
            return fieldName;
        }
    }

    // Results are cached; an empty string marks a key that has no mapping.
    private static String lookupByDigest(String key) {
        String value = (String) stringCache.get(key);
        if (value == null) {
            digest.reset();

            try {
                // If charsetName is unsupported, the exception is swallowed and the update is
                // skipped, so the hash is taken over no input.
                digest.update(key.getBytes(charsetName));
            } catch (UnsupportedEncodingException e) {
            }

            byte[] hash = digest.digest();
            // The single-argument constructor reads the bytes as big-endian two's complement, so a
            // hash whose first byte is 0x80 or more yields a negative number. Keys in keysByDigest
            // must be stored in that signed form.
            BigInteger hashKey = new BigInteger(hash);
            value = (String) keysByDigest.get(hashKey);
            if (value != null) {
                // The same stored text decodes to different results under different keys, because
                // the mask comes from the key.
                value = xorDecode(key, value);
                stringCache.put(key, value);
            } else {
                stringCache.put(key, "");
            }
        }

        // The cached empty-string marker is turned back into null, the miss value the callers test
        // for.
        return value == "" ? null : value;
    }

    /**
     * Derives the mask as the hash of key + salt and XORs each char of the encoded text with one
     * mask byte. Applying it twice with the same key and salt restores the input, so stored text
     * must have been produced with the same masks.
     */
    private static String xorDecode(String key, String encoded) {
        digest.reset();
        byte[] bytes = null;

        try {
            bytes = (key + salt).getBytes(charsetName);
        } catch (UnsupportedEncodingException e) {
        }

        digest.update(bytes);
        bytes = digest.digest();
        char[] chars = encoded.toCharArray();
        StringBuilder builder = new StringBuilder(chars.length);

        for (int index = 0; index < chars.length; ++index) {
            char ch = chars[index];
            byte mask;
            // Both branches pick bytes[index] while index is below the hash length, since (n-1) %
            // n is n-1. The net effect is a mask that cycles: with an n-byte hash, char n uses
            // byte 0 and char n+1 uses byte 1.
            if (index < bytes.length - 1) {
                mask = bytes[index];
            } else {
                mask = bytes[index % bytes.length];
            }

            // Casting a negative byte to char sign-extends it. A mask byte of 0x80 (-128) becomes
            // 0xFF80, so the XOR also flips the high byte of the char.
            builder.append((char) (ch ^ (char) mask));
        }

        return builder.toString();
    }

    /**
     * Tries each supertype in getHierarchy order and returns the first mapping found, so the
     * nearest match in that order wins. Returns null when no supertype has the signature.
     */
    private static String searchHierarchy(Class type, String signature) {
        ArrayList supertypes = getHierarchy(type);
        int size = supertypes.size();

        for (int i = 0; i < size; ++i) {
            String supertypeName = (String) supertypes.get(i);
            String result = lookupByDigest(supertypeName + signature);
            if (result != null) {
                return result;
            }
        }

        return null;
    }

    /**
     * A type listed in classAliases contributes its alias to a method key. Any other type
     * contributes its getName with dots turned to slashes, for example "int" or
     * "[Ljava/lang/String;".
     */
    private static String mapClassName(Class type) {
        return classAliases.containsKey(type) ? (String) classAliases.get(type) : type.getName().replace('.', '/');
    }

    /**
     * Computes the supertype list once per class name and then reuses it. Two distinct Class
     * objects with the same name share one cached list.
     */
    private static ArrayList getHierarchy(Class type) {
        String name = type.getName();
        ArrayList cached = (ArrayList) hierarchyCache.get(name);
        if (cached != null) {
            return cached;
        } else {
            ArrayList supertypes = new ArrayList();
            HashMap visited = new HashMap();
            collectSupertypes(type, supertypes, visited);
            hierarchyCache.put(name, supertypes);
            return supertypes;
        }
    }

    /**
     * Walks depth-first and takes the superclass chain before the class's own interfaces. For C
     * extends B implements I, where B implements J, the list is B, java/lang/Object, J, I. The
     * visited map keeps an interface reachable along several paths from appearing twice.
     * Interfaces report a null superclass, so recursion from them follows only their
     * superinterfaces.
     */
    private static void collectSupertypes(Class type, ArrayList supertypes, HashMap visited) {
        Class superclass = type.getSuperclass();
        if (superclass != null && !visited.containsKey(superclass)) {
            supertypes.add(internalName(superclass));
            visited.put(superclass, superclass);
            collectSupertypes(superclass, supertypes, visited);
        }

        Class[] interfaces = type.getInterfaces();

        for (int i = 0; i < interfaces.length; ++i) {
            Class iface = interfaces[i];
            if (!visited.containsKey(iface)) {
                supertypes.add(internalName(iface));
                visited.put(iface, iface);
                collectSupertypes(iface, supertypes, visited);
            }
        }

    }

    /**
     * Converts a binary class name to slash form, for example "a.b.C" to "a/b/C", the form used in
     * every lookup key.
     */
    private static String internalName(Class type) {
        return type.getName().replace('.', '/');
    }

    /**
     * Returns the cached result for the slot when there is one; otherwise it unpacks
     * encodedStrings[index] once, interns the result and stores it. The first char of the packed
     * text selects a table value, and that value is subtracted from each byte of seed to give the
     * two starting keys.
     */
    private static String decodeString(int key, int seed) {
        int index = (key ^ 0xFFFFF6FA) & 0xFFFF;
        if (decodedStrings[index] == null) {
            char[] chars = encodedStrings[index].toCharArray();
            int tableKey;
            // Only the low 8 bits of the first char choose the case, so values run 0 to 255. The
            // default branch is reached only for 255.
            switch (chars[0] & 255) {
                case 0:
                    tableKey = 206;
                    break;
                case 1:
                    tableKey = 20;
                    break;
                case 2:
                    tableKey = 158;
                    break;
                case 3:
                    tableKey = 42;
                    break;
                case 4:
                    tableKey = 143;
                    break;
                case 5:
                    tableKey = 91;
                    break;
                case 6:
                    tableKey = 120;
                    break;
                case 7:
                    tableKey = 58;
                    break;
                case 8:
                    tableKey = 22;
                    break;
                case 9:
                    tableKey = 154;
                    break;
                case 10:
                    tableKey = 248;
                    break;
                case 11:
                    tableKey = 155;
                    break;
                case 12:
                    tableKey = 112;
                    break;
                case 13:
                    tableKey = 63;
                    break;
                case 14:
                    tableKey = 225;
                    break;
                case 15:
                    tableKey = 3;
                    break;
                case 16:
                    tableKey = 161;
                    break;
                case 17:
                    tableKey = 226;
                    break;
                case 18:
                    tableKey = 250;
                    break;
                case 19:
                    tableKey = 60;
                    break;
                case 20:
                    tableKey = 53;
                    break;
                case 21:
                    tableKey = 111;
                    break;
                case 22:
                    tableKey = 178;
                    break;
                case 23:
                    tableKey = 229;
                    break;
                case 24:
                    tableKey = 87;
                    break;
                case 25:
                    tableKey = 13;
                    break;
                case 26:
                    tableKey = 218;
                    break;
                case 27:
                    tableKey = 56;
                    break;
                case 28:
                    tableKey = 65;
                    break;
                case 29:
                    tableKey = 103;
                    break;
                case 30:
                    tableKey = 78;
                    break;
                case 31:
                    tableKey = 242;
                    break;
                case 32:
                    tableKey = 151;
                    break;
                case 33:
                    tableKey = 191;
                    break;
                case 34:
                    tableKey = 104;
                    break;
                case 35:
                    tableKey = 44;
                    break;
                case 36:
                    tableKey = 66;
                    break;
                case 37:
                    tableKey = 77;
                    break;
                case 38:
                    tableKey = 236;
                    break;
                case 39:
                    tableKey = 35;
                    break;
                case 40:
                    tableKey = 84;
                    break;
                case 41:
                    tableKey = 159;
                    break;
                case 42:
                    tableKey = 254;
                    break;
                case 43:
                    tableKey = 176;
                    break;
                case 44:
                    tableKey = 81;
                    break;
                case 45:
                    tableKey = 6;
                    break;
                case 46:
                    tableKey = 83;
                    break;
                case 47:
                    tableKey = 4;
                    break;
                case 48:
                    tableKey = 171;
                    break;
                case 49:
                    tableKey = 32;
                    break;
                case 50:
                    tableKey = 194;
                    break;
                case 51:
                    tableKey = 57;
                    break;
                case 52:
                    tableKey = 117;
                    break;
                case 53:
                    tableKey = 37;
                    break;
                case 54:
                    tableKey = 146;
                    break;
                case 55:
                    tableKey = 46;
                    break;
                case 56:
                    tableKey = 167;
                    break;
                case 57:
                    tableKey = 49;
                    break;
                case 58:
                    tableKey = 12;
                    break;
                case 59:
                    tableKey = 156;
                    break;
                case 60:
                    tableKey = 205;
                    break;
                case 61:
                    tableKey = 240;
                    break;
                case 62:
                    tableKey = 202;
                    break;
                case 63:
                    tableKey = 182;
                    break;
                case 64:
                    tableKey = 141;
                    break;
                case 65:
                    tableKey = 100;
                    break;
                case 66:
                    tableKey = 34;
                    break;
                case 67:
                    tableKey = 94;
                    break;
                case 68:
                    tableKey = 231;
                    break;
                case 69:
                    tableKey = 11;
                    break;
                case 70:
                    tableKey = 149;
                    break;
                case 71:
                    tableKey = 136;
                    break;
                case 72:
                    tableKey = 86;
                    break;
                case 73:
                    tableKey = 23;
                    break;
                case 74:
                    tableKey = 195;
                    break;
                case 75:
                    tableKey = 142;
                    break;
                case 76:
                    tableKey = 27;
                    break;
                case 77:
                    tableKey = 152;
                    break;
                case 78:
                    tableKey = 19;
                    break;
                case 79:
                    tableKey = 197;
                    break;
                case 80:
                    tableKey = 173;
                    break;
                case 81:
                    tableKey = 36;
                    break;
                case 82:
                    tableKey = 135;
                    break;
                case 83:
                    tableKey = 61;
                    break;
                case 84:
                    tableKey = 129;
                    break;
                case 85:
                    tableKey = 199;
                    break;
                case 86:
                    tableKey = 5;
                    break;
                case 87:
                    tableKey = 232;
                    break;
                case 88:
                    tableKey = 185;
                    break;
                case 89:
                    tableKey = 68;
                    break;
                case 90:
                    tableKey = 246;
                    break;
                case 91:
                    tableKey = 148;
                    break;
                case 92:
                    tableKey = 237;
                    break;
                case 93:
                    tableKey = 26;
                    break;
                case 94:
                    tableKey = 184;
                    break;
                case 95:
                    tableKey = 75;
                    break;
                case 96:
                    tableKey = 201;
                    break;
                case 97:
                    tableKey = 216;
                    break;
                case 98:
                    tableKey = 64;
                    break;
                case 99:
                    tableKey = 89;
                    break;
                case 100:
                    tableKey = 252;
                    break;
                case 101:
                    tableKey = 62;
                    break;
                case 102:
                    tableKey = 45;
                    break;
                case 103:
                    tableKey = 74;
                    break;
                case 104:
                    tableKey = 72;
                    break;
                case 105:
                    tableKey = 203;
                    break;
                case 106:
                    tableKey = 102;
                    break;
                case 107:
                    tableKey = 125;
                    break;
                case 108:
                    tableKey = 85;
                    break;
                case 109:
                    tableKey = 29;
                    break;
                case 110:
                    tableKey = 192;
                    break;
                case 111:
                    tableKey = 200;
                    break;
                case 112:
                    tableKey = 116;
                    break;
                case 113:
                    tableKey = 162;
                    break;
                case 114:
                    tableKey = 21;
                    break;
                case 115:
                    tableKey = 122;
                    break;
                case 116:
                    tableKey = 1;
                    break;
                case 117:
                    tableKey = 208;
                    break;
                case 118:
                    tableKey = 234;
                    break;
                case 119:
                    tableKey = 54;
                    break;
                case 120:
                    tableKey = 76;
                    break;
                case 121:
                    tableKey = 15;
                    break;
                case 122:
                    tableKey = 183;
                    break;
                case 123:
                    tableKey = 145;
                    break;
                case 124:
                    tableKey = 95;
                    break;
                case 125:
                    tableKey = 2;
                    break;
                case 126:
                    tableKey = 0;
                    break;
                case 127:
                    tableKey = 140;
                    break;
                case 128:
                    tableKey = 132;
                    break;
                case 129:
                    tableKey = 215;
                    break;
                case 130:
                    tableKey = 134;
                    break;
                case 131:
                    tableKey = 150;
                    break;
                case 132:
                    tableKey = 249;
                    break;
                case 133:
                    tableKey = 227;
                    break;
                case 134:
                    tableKey = 213;
                    break;
                case 135:
                    tableKey = 243;
                    break;
                case 136:
                    tableKey = 33;
                    break;
                case 137:
                    tableKey = 139;
                    break;
                case 138:
                    tableKey = 14;
                    break;
                case 139:
                    tableKey = 41;
                    break;
                case 140:
                    tableKey = 128;
                    break;
                case 141:
                    tableKey = 153;
                    break;
                case 142:
                    tableKey = 169;
                    break;
                case 143:
                    tableKey = 118;
                    break;
                case 144:
                    tableKey = 180;
                    break;
                case 145:
                    tableKey = 69;
                    break;
                case 146:
                    tableKey = 204;
                    break;
                case 147:
                    tableKey = 174;
                    break;
                case 148:
                    tableKey = 93;
                    break;
                case 149:
                    tableKey = 28;
                    break;
                case 150:
                    tableKey = 25;
                    break;
                case 151:
                    tableKey = 188;
                    break;
                case 152:
                    tableKey = 51;
                    break;
                case 153:
                    tableKey = 106;
                    break;
                case 154:
                    tableKey = 71;
                    break;
                case 155:
                    tableKey = 50;
                    break;
                case 156:
                    tableKey = 124;
                    break;
                case 157:
                    tableKey = 98;
                    break;
                case 158:
                    tableKey = 170;
                    break;
                case 159:
                    tableKey = 97;
                    break;
                case 160:
                    tableKey = 255;
                    break;
                case 161:
                    tableKey = 238;
                    break;
                case 162:
                    tableKey = 110;
                    break;
                case 163:
                    tableKey = 214;
                    break;
                case 164:
                    tableKey = 189;
                    break;
                case 165:
                    tableKey = 55;
                    break;
                case 166:
                    tableKey = 219;
                    break;
                case 167:
                    tableKey = 144;
                    break;
                case 168:
                    tableKey = 187;
                    break;
                case 169:
                    tableKey = 137;
                    break;
                case 170:
                    tableKey = 107;
                    break;
                case 171:
                    tableKey = 119;
                    break;
                case 172:
                    tableKey = 123;
                    break;
                case 173:
                    tableKey = 247;
                    break;
                case 174:
                    tableKey = 30;
                    break;
                case 175:
                    tableKey = 99;
                    break;
                case 176:
                    tableKey = 207;
                    break;
                case 177:
                    tableKey = 241;
                    break;
                case 178:
                    tableKey = 233;
                    break;
                case 179:
                    tableKey = 138;
                    break;
                case 180:
                    tableKey = 40;
                    break;
                case 181:
                    tableKey = 196;
                    break;
                case 182:
                    tableKey = 217;
                    break;
                case 183:
                    tableKey = 221;
                    break;
                case 184:
                    tableKey = 67;
                    break;
                case 185:
                    tableKey = 130;
                    break;
                case 186:
                    tableKey = 131;
                    break;
                case 187:
                    tableKey = 109;
                    break;
                case 188:
                    tableKey = 16;
                    break;
                case 189:
                    tableKey = 223;
                    break;
                case 190:
                    tableKey = 165;
                    break;
                case 191:
                    tableKey = 73;
                    break;
                case 192:
                    tableKey = 96;
                    break;
                case 193:
                    tableKey = 186;
                    break;
                case 194:
                    tableKey = 163;
                    break;
                case 195:
                    tableKey = 253;
                    break;
                case 196:
                    tableKey = 228;
                    break;
                case 197:
                    tableKey = 245;
                    break;
                case 198:
                    tableKey = 198;
                    break;
                case 199:
                    tableKey = 17;
                    break;
                case 200:
                    tableKey = 179;
                    break;
                case 201:
                    tableKey = 82;
                    break;
                case 202:
                    tableKey = 108;
                    break;
                case 203:
                    tableKey = 31;
                    break;
                case 204:
                    tableKey = 39;
                    break;
                case 205:
                    tableKey = 88;
                    break;
                case 206:
                    tableKey = 211;
                    break;
                case 207:
                    tableKey = 166;
                    break;
                case 208:
                    tableKey = 239;
                    break;
                case 209:
                    tableKey = 157;
                    break;
                case 210:
                    tableKey = 101;
                    break;
                case 211:
                    tableKey = 175;
                    break;
                case 212:
                    tableKey = 230;
                    break;
                case 213:
                    tableKey = 115;
                    break;
                case 214:
                    tableKey = 224;
                    break;
                case 215:
                    tableKey = 92;
                    break;
                case 216:
                    tableKey = 126;
                    break;
                case 217:
                    tableKey = 251;
                    break;
                case 218:
                    tableKey = 18;
                    break;
                case 219:
                    tableKey = 190;
                    break;
                case 220:
                    tableKey = 177;
                    break;
                case 221:
                    tableKey = 209;
                    break;
                case 222:
                    tableKey = 114;
                    break;
                case 223:
                    tableKey = 48;
                    break;
                case 224:
                    tableKey = 24;
                    break;
                case 225:
                    tableKey = 38;
                    break;
                case 226:
                    tableKey = 52;
                    break;
                case 227:
                    tableKey = 7;
                    break;
                case 228:
                    tableKey = 47;
                    break;
                case 229:
                    tableKey = 70;
                    break;
                case 230:
                    tableKey = 181;
                    break;
                case 231:
                    tableKey = 127;
                    break;
                case 232:
                    tableKey = 222;
                    break;
                case 233:
                    tableKey = 9;
                    break;
                case 234:
                    tableKey = 244;
                    break;
                case 235:
                    tableKey = 212;
                    break;
                case 236:
                    tableKey = 168;
                    break;
                case 237:
                    tableKey = 8;
                    break;
                case 238:
                    tableKey = 133;
                    break;
                case 239:
                    tableKey = 160;
                    break;
                case 240:
                    tableKey = 10;
                    break;
                case 241:
                    tableKey = 43;
                    break;
                case 242:
                    tableKey = 235;
                    break;
                case 243:
                    tableKey = 79;
                    break;
                case 244:
                    tableKey = 113;
                    break;
                case 245:
                    tableKey = 105;
                    break;
                case 246:
                    tableKey = 90;
                    break;
                case 247:
                    tableKey = 193;
                    break;
                case 248:
                    tableKey = 59;
                    break;
                case 249:
                    tableKey = 172;
                    break;
                case 250:
                    tableKey = 220;
                    break;
                case 251:
                    tableKey = 80;
                    break;
                case 252:
                    tableKey = 210;
                    break;
                case 253:
                    tableKey = 121;
                    break;
                case 254:
                    tableKey = 164;
                    break;
                default:
                    tableKey = 147;
            }

            // For seed -20024, which is 0xFFFFB1C8, the low byte is 200 and the next byte is 177.
            // With a table value of 206, evenKey is 200 - 206 + 256 = 250, and oddKey is 177 - 206
            // + 256 = 227. Adding 256 keeps both keys in 0 to 255.
            int evenKey = (seed & 255) - tableKey;
            if (evenKey < 0) {
                evenKey += 256;
            }

            int oddKey = ((seed & 65535) >>> 8) - tableKey;
            if (oddKey < 0) {
                oddKey += 256;
            }

            // Even and odd positions use separate rolling keys, each mixed with the decoded char.
            for (int pos = 0; pos < chars.length; ++pos) {
                if (pos % 2 == 0) {
                    chars[pos] = (char) (chars[pos] ^ evenKey);
                    // Rotates the 8-bit key right by 3, then XORs it with the char just decoded,
                    // not the packed char, so each output char depends on all earlier ones at the
                    // same parity. From key 1 the rotation gives 32, and the & 255 drops any bits
                    // above the low byte.
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[pos]) & 255;
                } else {
                    // Odd positions use oddKey, which follows the same rotate-and-mix step as
                    // evenKey independently. Only the low byte of each char is changed, because
                    // the key never exceeds 255.
                    chars[pos] = (char) (chars[pos] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[pos]) & 255;
                }
            }

            // Interning makes equal decoded strings share one instance, and the slot keeps it so
            // later calls skip the unpacking.
            decodedStrings[index] = (new String(chars)).intern();
        }

        return decodedStrings[index];
    }
}
