package selrovo;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TermUnion extends TermSet {
    private Map terms;
    private TermSet delegate;
    private TermSet fallback;
    // next union in the chain that shares this union's terms and delegate
    private TermUnion next;
    private boolean changed = false;

    private static final String[] encodedStrings;

    private static final String[] decodedStrings;

    // unpacks the length-prefixed chunks of the packed string, each character masked with 62 and a seven-value key
    static {
        String[] strings = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0002';
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, Math.min(position + chunkLength, packedLength)).toCharArray();
            int index = 0;
            while (index < chars.length) {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 59;
                        break;
                    case 1:
                        key = 30;
                        break;
                    case 2:
                        key = 61;
                        break;
                    case 3:
                        key = 10;
                        break;
                    case 4:
                        key = 106;
                        break;
                    case 5:
                        key = 102;
                        break;
                    default:
                        key = 16;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (62 ^ key));
                index++;
            }

            strings[count++] = new String(chars).intern();
            position += chunkLength;
            if (position >= packedLength) {
                break;
            }

            chunkLength = packed.charAt(position);
        }

        encodedStrings = strings;
        decodedStrings = new String[3];
        java.util.Arrays.fill(decodedStrings, "");
    }

    public TermUnion(Map terms) {
        this(terms, null);
    }

    public TermUnion(Map terms, TermSet fallback) {
        super(null);
        this.terms = terms;
        this.fallback = fallback;
    }

    @Override
    public Term getTerm() {
        if (this.delegate != null) {
            return this.delegate.getTerm();
        }

        return TermSet.DEFAULT.getTerm();
    }

    @Override
    public TermSet getOther() {
        return null;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public boolean isBottom() {
        return false;
    }

    @Override
    boolean consumeChanged() {
        boolean value = this.changed;
        this.changed = false;
        return value;
    }

    @Override
    public boolean add(TermSet e) {
        throw new UnsupportedOperationException(decode(-16798, -18370));
    }

    public boolean mergeWith(TermSet other) {
        if (this.delegate != null) {
            return other.add(this.delegate);
        }

        if (TermSet.DEFAULT.equals(other)) {
            return true;
        }

        if (this.fallback != null && !other.add(this.fallback)) {
            this.fallback = null;
        }

        Map unionized = this.unionWithTerms(this, other);

        if (unionized.size() == 1 && this.fallback == null) {
            this.delegate = TermSet.of((Term)unionized.values().iterator().next());
            this.propagateTarget();
            return true;
        }

        if (unionized.size() >= 1) {
            this.terms = unionized;
            this.propagateTerms();
            return true;
        }

        if (this.fallback != null) {
            this.delegate = this.fallback;
            this.propagateTarget();
            return true;
        }

        return false;
    }

    private void propagateTerms() {
        for(TermUnion cursor = this.next; cursor != null; cursor = cursor.next) {
            cursor.terms = this.terms;
            cursor.fallback = this.fallback;
        }

    }

    private void propagateTarget() {
        for(TermUnion cursor = this.next; cursor != null; cursor = cursor.next) {
            cursor.delegate = this.delegate;
        }

    }

    @Override
    public boolean isComplete() {
        return true;
    }

    private Map collectTerms(TermUnion clause) {
        Map acc = new HashMap();

        for (Term term : (Collection<Term>) clause.terms.values()) {
            acc.put(term.key(), term);
            collectSubterms(term, acc);
        }

        return acc;
    }

    private Map unionTerms(TermUnion left, TermUnion right) {
        return combine(this.collectTerms(left), this.collectTerms(right));
    }

    private Map unionWithTerms(TermUnion left, TermSet term) {
        return combine(this.collectTerms(left), collectSubterms(term.getTerm(), null));
    }

    // whether this union is reachable from probe by following the chain
    private boolean containsInChain(TermUnion probe) {
        for(TermUnion cursor = probe; cursor != null; cursor = cursor.next) {
            if (cursor == this) {
                return true;
            }
        }

        return false;
    }

    @Override
    public TermSet intersect(TermSet other) {
        if (this == other) {
            return this;
        } else if (other == ALL) {
            return this;
        } else if (other == NOTHING) {
            return NOTHING;
        } else if (other == null) {
            return this;
        } else if (this.delegate != null) {
            return this.delegate.intersect(other);
        } else {
            if (this.fallback != null) {
                TermSet residual = this.fallback.intersect(other);
                if (!residual.equals(this.fallback) || residual.consumeChanged()) {
                    this.fallback = TermSet.DEFAULT.equals(residual) ? null : residual;
                    this.changed = true;
                }
            }

            Map intersection;
            if (!(other instanceof TermUnion)) {
                intersection = this.unionWithTerms(this, other);
            } else {
                TermUnion otherUnion = (TermUnion)other;
                if (otherUnion.delegate != null) {
                    intersection = this.unionWithTerms(this, otherUnion.delegate);
                } else {
                    intersection = this.unionTerms(otherUnion, this);
                    if (!this.containsInChain(otherUnion)) {
                        this.next = otherUnion;
                    }
                }
            }

            if (intersection.size() <= 1 && (intersection.size() != 1 || this.fallback == null)) {
                if (intersection.size() == 1) {
                    this.delegate = TermSet.of((Term)intersection.values().iterator().next());
                } else if (this.fallback != null) {
                    this.delegate = this.fallback;
                } else {
                    this.delegate = DEFAULT;
                }

                this.propagateTarget();
                return this.delegate;
            } else {
                if (intersection.size() != this.terms.size()) {
                    this.changed = true;
                } else if (!this.changed) {
                    Iterator keys = intersection.keySet().iterator();

                    while(keys.hasNext()) {
                        Object key = keys.next();
                        if (!this.terms.containsKey(key)) {
                            this.changed = true;
                            break;
                        }
                    }
                }

                this.terms = intersection;
                this.propagateTerms();
                return this;
            }
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof TermUnion)) {
            return false;
        }

        TermUnion other = (TermUnion)obj;

        if (this.delegate != null) {
            return this.delegate.equals(other.delegate);
        }

        if (other.delegate != null) {
            return false;
        }

        return this.terms.keySet().equals(other.terms.keySet());
    }

    @Override
    public String toString() {
        if (this.delegate != null) {
            return this.delegate.toString();
        }

        StringBuffer sb = new StringBuffer();
        Iterator keys = this.terms.keySet().iterator();

        while(keys.hasNext()) {
            Object key = keys.next();
            sb.append(key).append(decode(-16797, -4565));
        }

        sb.setLength(sb.length() - 2);
        if (this.fallback != null) {
            sb.append(decode(-16799, -3839)).append(this.fallback.toString());
        }

        return sb.toString();
    }

    // decodes the string at the slot given by key, with two running masks derived from seed
    private static String decode(int key, int seed) {
        int slot = (key ^ 0xffffbe63) & 0xffff;
        if (decodedStrings[slot] == null) {
            char[] chars = encodedStrings[slot].toCharArray();
            int offset;
            switch (chars[0] & 0xff) {
                case 0:
                    offset = 124;
                    break;
                case 1:
                    offset = 110;
                    break;
                case 2:
                    offset = 212;
                    break;
                case 3:
                    offset = 157;
                    break;
                case 4:
                    offset = 145;
                    break;
                case 5:
                    offset = 232;
                    break;
                case 6:
                    offset = 196;
                    break;
                case 7:
                    offset = 230;
                    break;
                case 8:
                    offset = 57;
                    break;
                case 9:
                    offset = 127;
                    break;
                case 10:
                    offset = 134;
                    break;
                case 11:
                    offset = 246;
                    break;
                case 12:
                    offset = 177;
                    break;
                case 13:
                    offset = 12;
                    break;
                case 14:
                    offset = 28;
                    break;
                case 15:
                    offset = 193;
                    break;
                case 16:
                    offset = 187;
                    break;
                case 17:
                    offset = 225;
                    break;
                case 18:
                    offset = 52;
                    break;
                case 19:
                    offset = 86;
                    break;
                case 20:
                    offset = 204;
                    break;
                case 21:
                    offset = 165;
                    break;
                case 22:
                    offset = 146;
                    break;
                case 23:
                    offset = 137;
                    break;
                case 24:
                    offset = 132;
                    break;
                case 25:
                    offset = 227;
                    break;
                case 26:
                    offset = 128;
                    break;
                case 27:
                    offset = 98;
                    break;
                case 28:
                    offset = 136;
                    break;
                case 29:
                    offset = 180;
                    break;
                case 30:
                    offset = 199;
                    break;
                case 31:
                    offset = 40;
                    break;
                case 32:
                    offset = 66;
                    break;
                case 33:
                    offset = 79;
                    break;
                case 34:
                    offset = 113;
                    break;
                case 35:
                    offset = 92;
                    break;
                case 36:
                    offset = 69;
                    break;
                case 37:
                    offset = 24;
                    break;
                case 38:
                    offset = 226;
                    break;
                case 39:
                    offset = 231;
                    break;
                case 40:
                    offset = 191;
                    break;
                case 41:
                    offset = 23;
                    break;
                case 42:
                    offset = 96;
                    break;
                case 43:
                    offset = 141;
                    break;
                case 44:
                    offset = 126;
                    break;
                case 45:
                    offset = 95;
                    break;
                case 46:
                    offset = 194;
                    break;
                case 47:
                    offset = 106;
                    break;
                case 48:
                    offset = 216;
                    break;
                case 49:
                    offset = 202;
                    break;
                case 50:
                    offset = 224;
                    break;
                case 51:
                    offset = 247;
                    break;
                case 52:
                    offset = 16;
                    break;
                case 53:
                    offset = 221;
                    break;
                case 54:
                    offset = 129;
                    break;
                case 55:
                    offset = 152;
                    break;
                case 56:
                    offset = 162;
                    break;
                case 57:
                    offset = 203;
                    break;
                case 58:
                    offset = 53;
                    break;
                case 59:
                    offset = 244;
                    break;
                case 60:
                    offset = 21;
                    break;
                case 61:
                    offset = 115;
                    break;
                case 62:
                    offset = 17;
                    break;
                case 63:
                    offset = 236;
                    break;
                case 64:
                    offset = 94;
                    break;
                case 65:
                    offset = 19;
                    break;
                case 66:
                    offset = 42;
                    break;
                case 67:
                    offset = 61;
                    break;
                case 68:
                    offset = 238;
                    break;
                case 69:
                    offset = 178;
                    break;
                case 70:
                    offset = 251;
                    break;
                case 71:
                    offset = 240;
                    break;
                case 72:
                    offset = 100;
                    break;
                case 73:
                    offset = 161;
                    break;
                case 74:
                    offset = 11;
                    break;
                case 75:
                    offset = 65;
                    break;
                case 76:
                    offset = 167;
                    break;
                case 77:
                    offset = 190;
                    break;
                case 78:
                    offset = 104;
                    break;
                case 79:
                    offset = 111;
                    break;
                case 80:
                    offset = 120;
                    break;
                case 81:
                    offset = 99;
                    break;
                case 82:
                    offset = 49;
                    break;
                case 83:
                    offset = 51;
                    break;
                case 84:
                    offset = 130;
                    break;
                case 85:
                    offset = 67;
                    break;
                case 86:
                    offset = 33;
                    break;
                case 87:
                    offset = 78;
                    break;
                case 88:
                    offset = 172;
                    break;
                case 89:
                    offset = 88;
                    break;
                case 90:
                    offset = 139;
                    break;
                case 91:
                    offset = 182;
                    break;
                case 92:
                    offset = 198;
                    break;
                case 93:
                    offset = 148;
                    break;
                case 94:
                    offset = 85;
                    break;
                case 95:
                    offset = 245;
                    break;
                case 96:
                    offset = 41;
                    break;
                case 97:
                    offset = 30;
                    break;
                case 98:
                    offset = 255;
                    break;
                case 99:
                    offset = 222;
                    break;
                case 100:
                    offset = 9;
                    break;
                case 101:
                    offset = 84;
                    break;
                case 102:
                    offset = 213;
                    break;
                case 103:
                    offset = 93;
                    break;
                case 104:
                    offset = 220;
                    break;
                case 105:
                    offset = 60;
                    break;
                case 106:
                    offset = 239;
                    break;
                case 107:
                    offset = 189;
                    break;
                case 108:
                    offset = 218;
                    break;
                case 109:
                    offset = 4;
                    break;
                case 110:
                    offset = 27;
                    break;
                case 111:
                    offset = 116;
                    break;
                case 112:
                    offset = 0;
                    break;
                case 113:
                    offset = 147;
                    break;
                case 114:
                    offset = 173;
                    break;
                case 115:
                    offset = 174;
                    break;
                case 116:
                    offset = 156;
                    break;
                case 117:
                    offset = 31;
                    break;
                case 118:
                    offset = 155;
                    break;
                case 119:
                    offset = 250;
                    break;
                case 120:
                    offset = 72;
                    break;
                case 121:
                    offset = 233;
                    break;
                case 122:
                    offset = 70;
                    break;
                case 123:
                    offset = 168;
                    break;
                case 124:
                    offset = 254;
                    break;
                case 125:
                    offset = 15;
                    break;
                case 126:
                    offset = 47;
                    break;
                case 127:
                    offset = 223;
                    break;
                case 128:
                    offset = 181;
                    break;
                case 129:
                    offset = 108;
                    break;
                case 130:
                    offset = 133;
                    break;
                case 131:
                    offset = 26;
                    break;
                case 132:
                    offset = 214;
                    break;
                case 133:
                    offset = 195;
                    break;
                case 134:
                    offset = 197;
                    break;
                case 135:
                    offset = 142;
                    break;
                case 136:
                    offset = 158;
                    break;
                case 137:
                    offset = 29;
                    break;
                case 138:
                    offset = 122;
                    break;
                case 139:
                    offset = 143;
                    break;
                case 140:
                    offset = 14;
                    break;
                case 141:
                    offset = 64;
                    break;
                case 142:
                    offset = 76;
                    break;
                case 143:
                    offset = 81;
                    break;
                case 144:
                    offset = 118;
                    break;
                case 145:
                    offset = 219;
                    break;
                case 146:
                    offset = 74;
                    break;
                case 147:
                    offset = 50;
                    break;
                case 148:
                    offset = 97;
                    break;
                case 149:
                    offset = 206;
                    break;
                case 150:
                    offset = 91;
                    break;
                case 151:
                    offset = 200;
                    break;
                case 152:
                    offset = 7;
                    break;
                case 153:
                    offset = 71;
                    break;
                case 154:
                    offset = 77;
                    break;
                case 155:
                    offset = 175;
                    break;
                case 156:
                    offset = 170;
                    break;
                case 157:
                    offset = 80;
                    break;
                case 158:
                    offset = 32;
                    break;
                case 159:
                    offset = 117;
                    break;
                case 160:
                    offset = 103;
                    break;
                case 161:
                    offset = 119;
                    break;
                case 162:
                    offset = 1;
                    break;
                case 163:
                    offset = 188;
                    break;
                case 164:
                    offset = 205;
                    break;
                case 165:
                    offset = 243;
                    break;
                case 166:
                    offset = 62;
                    break;
                case 167:
                    offset = 252;
                    break;
                case 168:
                    offset = 163;
                    break;
                case 169:
                    offset = 185;
                    break;
                case 170:
                    offset = 131;
                    break;
                case 171:
                    offset = 241;
                    break;
                case 172:
                    offset = 48;
                    break;
                case 173:
                    offset = 55;
                    break;
                case 174:
                    offset = 249;
                    break;
                case 175:
                    offset = 83;
                    break;
                case 176:
                    offset = 171;
                    break;
                case 177:
                    offset = 207;
                    break;
                case 178:
                    offset = 242;
                    break;
                case 179:
                    offset = 102;
                    break;
                case 180:
                    offset = 211;
                    break;
                case 181:
                    offset = 253;
                    break;
                case 182:
                    offset = 8;
                    break;
                case 183:
                    offset = 43;
                    break;
                case 184:
                    offset = 68;
                    break;
                case 185:
                    offset = 18;
                    break;
                case 186:
                    offset = 109;
                    break;
                case 187:
                    offset = 2;
                    break;
                case 188:
                    offset = 217;
                    break;
                case 189:
                    offset = 151;
                    break;
                case 190:
                    offset = 35;
                    break;
                case 191:
                    offset = 37;
                    break;
                case 192:
                    offset = 210;
                    break;
                case 193:
                    offset = 125;
                    break;
                case 194:
                    offset = 229;
                    break;
                case 195:
                    offset = 186;
                    break;
                case 196:
                    offset = 89;
                    break;
                case 197:
                    offset = 25;
                    break;
                case 198:
                    offset = 248;
                    break;
                case 199:
                    offset = 138;
                    break;
                case 200:
                    offset = 45;
                    break;
                case 201:
                    offset = 5;
                    break;
                case 202:
                    offset = 34;
                    break;
                case 203:
                    offset = 209;
                    break;
                case 204:
                    offset = 179;
                    break;
                case 205:
                    offset = 87;
                    break;
                case 206:
                    offset = 73;
                    break;
                case 207:
                    offset = 3;
                    break;
                case 208:
                    offset = 184;
                    break;
                case 209:
                    offset = 176;
                    break;
                case 210:
                    offset = 160;
                    break;
                case 211:
                    offset = 169;
                    break;
                case 212:
                    offset = 149;
                    break;
                case 213:
                    offset = 192;
                    break;
                case 214:
                    offset = 150;
                    break;
                case 215:
                    offset = 237;
                    break;
                case 216:
                    offset = 114;
                    break;
                case 217:
                    offset = 164;
                    break;
                case 218:
                    offset = 166;
                    break;
                case 219:
                    offset = 107;
                    break;
                case 220:
                    offset = 56;
                    break;
                case 221:
                    offset = 90;
                    break;
                case 222:
                    offset = 6;
                    break;
                case 223:
                    offset = 82;
                    break;
                case 224:
                    offset = 58;
                    break;
                case 225:
                    offset = 140;
                    break;
                case 226:
                    offset = 38;
                    break;
                case 227:
                    offset = 22;
                    break;
                case 228:
                    offset = 101;
                    break;
                case 229:
                    offset = 20;
                    break;
                case 230:
                    offset = 153;
                    break;
                case 231:
                    offset = 154;
                    break;
                case 232:
                    offset = 39;
                    break;
                case 233:
                    offset = 144;
                    break;
                case 234:
                    offset = 112;
                    break;
                case 235:
                    offset = 228;
                    break;
                case 236:
                    offset = 201;
                    break;
                case 237:
                    offset = 208;
                    break;
                case 238:
                    offset = 75;
                    break;
                case 239:
                    offset = 46;
                    break;
                case 240:
                    offset = 36;
                    break;
                case 241:
                    offset = 44;
                    break;
                case 242:
                    offset = 183;
                    break;
                case 243:
                    offset = 121;
                    break;
                case 244:
                    offset = 234;
                    break;
                case 245:
                    offset = 159;
                    break;
                case 246:
                    offset = 63;
                    break;
                case 247:
                    offset = 59;
                    break;
                case 248:
                    offset = 123;
                    break;
                case 249:
                    offset = 135;
                    break;
                case 250:
                    offset = 54;
                    break;
                case 251:
                    offset = 235;
                    break;
                case 252:
                    offset = 105;
                    break;
                case 253:
                    offset = 10;
                    break;
                case 254:
                    offset = 13;
                    break;
                default:
                    offset = 215;
                    break;
            }

            int evenMask = (seed & 0xff) - offset;
            if (evenMask < 0) {
                evenMask += 256;
            }

            int oddMask = ((seed & 0xffff) >>> 8) - offset;
            if (oddMask < 0) {
                oddMask += 256;
            }

            for (int index = 0; index < chars.length; index++) {
                if (index % 2 == 0) {
                    chars[index] = (char) (chars[index] ^ evenMask);
                    evenMask = ((evenMask >>> 3 | evenMask << 5) ^ chars[index]) & 0xff;
                } else {
                    chars[index] = (char) (chars[index] ^ oddMask);
                    oddMask = ((oddMask >>> 3 | oddMask << 5) ^ chars[index]) & 0xff;
                }
            }

            decodedStrings[slot] = new String(chars).intern();
        }

        return decodedStrings[slot];
    }
}
