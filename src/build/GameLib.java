/*
 * Turns the text source gamelib.txt into the binary archive gamelib.0, and moregames.txt into
 * three More Games files. Parser tokenises the source into a tree of Package and Node objects.
 * Archive.build then expands closing range references and runs one PackageWriter per package body,
 * one per language for a localised package; the writer walks each node and hands its fields to
 * Body, which encodes them by tag. Body writes through Out's number encodings and builds images,
 * fonts and MIDI sounds with Img, Png, PixelFont and Midi. Every data problem is thrown as a
 * DataError carrying a source line, which main prints as path:line: message.
 */
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Build tool (not part of the game): writes the game's data archive {@code gamelib.0} from the readable source
 * {@code gamelib.txt}. Run by the build in generate-resources:
 *
 * <pre>java src/build/GameLib.java src/main/data target/classes</pre>
 *
 * The source format is described in the header of gamelib.txt. What the tool writes is what the game's readers
 * read: the archive container (ArchiveReader / ensureLoaded), the packages (readObjectGraph), the tagged objects
 * (GameUtils.readObject and the load(Record) methods of the widget classes), images in the stored-PNG layout of
 * PngImage.decode, and bitmap fonts (BitmapFont + GlyphTable + SpriteSheet + PngImage). Images are generated
 * (plain or transparent, optionally with text stamped in the built-in 5x7 pixel font), fonts are generated from the
 * same pixel font, sounds are generated as small standard MIDI files. The More Games files come from moregames.txt
 * beside it (see {@link MoreGames}).
 */
public class GameLib {

    /**
     * Exit status 2 means the two arguments were not given and 1 means a data error. gamelib.0 is
     * written in full before moregames.txt is read, so an error in the second file leaves the
     * archive in place.
     */
    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: java GameLib.java <source dir> <output dir>");
            System.exit(2);
        }
        File src = new File(args[0], "gamelib.txt");
        File outDir = new File(args[1]);
        String text = readFile(src);
        Archive archive;
        byte[] data;
        try {
            // Parsing and building share one try, so a DataError from either is printed with the
            // source path. The return after System.exit only lets the compiler see archive and
            // data as assigned.
            archive = new Parser(text, src.getPath()).parseFile();
            data = archive.build();
        } catch (DataError e) {
            System.err.println(src.getPath() + ":" + e.getMessage());
            System.exit(1);
            return;
        }
        // mkdirs creates the output directory and any missing parents. Nothing is written before
        // the whole archive has been built in memory.
        outDir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(outDir, "gamelib.0"));
        out.write(data);
        out.close();
        // entryCount here is the value build settled on: the entries= value, or one past the
        // highest used entry when the source gave none.
        System.out.println("GameLib: " + archive.packages.size() + " packages, " + archive.entryCount + " entries, "
                + data.length + " bytes -> " + new File(outDir, "gamelib.0").getPath());
        // moregames.txt goes through the same tokeniser, but MoreGames.build reads the tokens
        // itself instead of calling parseFile.
        File games = new File(args[0], "moregames.txt");
        try {
            MoreGames.build(new Parser(readFile(games), games.getPath()), outDir);
        } catch (DataError e) {
            System.err.println(games.getPath() + ":" + e.getMessage());
            System.exit(1);
        }
    }

    /**
     * Reads the whole file as UTF-8 text, 8192 chars at a time, and closes it at the end.
     */
    static String readFile(File f) throws IOException {
        Reader r = new InputStreamReader(new FileInputStream(f), "UTF-8");
        StringBuilder sb = new StringBuilder();
        char[] buf = new char[8192];
        int n;
        while ((n = r.read(buf)) > 0) {
            sb.append(buf, 0, n);
        }
        r.close();
        return sb.toString();
    }

    static class DataError extends RuntimeException {
        private static final long serialVersionUID = 1L;

        DataError(int line, String msg) {
            super(line + ": " + msg);
        }
    }

    // ------------------------------------------------------------------------------------------------------------
    // Model

    /** A value of a field: a number, a string, a reference, null, or an object written inline. */
    static class Value {
        /**
         * Kinds for the kind field. Only the member matching the kind is set: num for NUM, str for
         * STR and for REF (the name after '@'), obj for OBJ, and nothing for NULL.
         */
        static final int NUM = 0, STR = 1, REF = 2, NULL = 3, OBJ = 4;
        int kind;
        int num;
        String str;
        Node obj;
        /**
         * Source line of the value, used in error messages from the writers.
         */
        int line;
    }

    /** One object of the source: its type, optional $label, key=value fields, positional values and children. */
    static class Node {
        /**
         * Type word, already checked against Types.known by the parser. A bare reference node has
         * none, and an explicit null keeps the word "null".
         */
        String type;
        String label;
        int line;
        /**
         * Fields in source order. Each key maps to the comma-separated values after its '='; a key
         * given twice is rejected while parsing.
         */
        Map<String, List<Value>> fields = new LinkedHashMap<String, List<Value>>();
        /**
         * Values written without a key. The parser only collects them for types where
         * Types.positional is true.
         */
        List<Value> positional = new ArrayList<Value>();
        List<Node> children = new ArrayList<Node>();
        boolean isRef;      // "@x" in object position
        boolean isNull;     // "null" in object position
        /**
         * Text after '@' in object position: a $label of the same package, or package:index, which
         * may carry a closing ".." range.
         */
        String ref;
    }

    static class Package {
        String name;        // "20", "98L"
        int slot;           // the number
        boolean localised;
        int base = -1;      // first archive entry (localised packages: base .. base+4)
        String body;        // "body=<package>": the entry holds that package's body (written once)
        List<String> deps = new ArrayList<String>();
        /**
         * Top-level objects in index order. Gaps left by [n] indices hold null nodes, and a
         * closing range reference is replaced by single references in Archive.expandRange.
         */
        Node[] top = new Node[0];
        int line;
        byte[][] bytes;     // the body of each archive entry (localised: one per language, LANGS order)
    }

    /** The languages of a localised package's entries base .. base+4, in the order of Config.languages (9 11 12 14 19). */
    static final String[] LANGS = {"de", "en", "es", "fr", "it"};

    // ------------------------------------------------------------------------------------------------------------
    // Parser

    static class Parser {
        /**
         * Keeps a one-token lookahead. tok is the current token, tokLine the line it starts on,
         * and tokString says it came from quotes, so a quoted "{" is data and never punctuation.
         */
        final String s;
        final String file;
        /**
         * Index just past the current token; peekIsKey looks ahead from here without consuming
         * anything.
         */
        int pos;
        int line = 1;
        String tok;
        int tokLine;
        boolean tokString;

        /**
         * Reads the first token at once, so tok is valid before any parse method runs.
         */
        Parser(String s, String file) {
            this.s = s;
            this.file = file;
            next();
        }

        /**
         * Skips whitespace and '#' comments up to the line end, counting newlines, then reads one
         * token: a single punctuation character, a quoted string, or a word. At the end of input
         * tok becomes null, which every caller treats as end of file.
         */
        void next() {
            while (pos < s.length()) {
                char c = s.charAt(pos);
                if (c == '\n') {
                    line++;
                    pos++;
                } else if (Character.isWhitespace(c)) {
                    pos++;
                } else if (c == '#') {
                    while (pos < s.length() && s.charAt(pos) != '\n') {
                        pos++;
                    }
                } else {
                    break;
                }
            }
            // Taken after the skipping, so error messages point at the line where the token
            // begins.
            tokLine = line;
            tokString = false;
            if (pos >= s.length()) {
                tok = null;
                return;
            }
            char c = s.charAt(pos);
            // Each of these eight characters is a token of its own, even when a word runs straight
            // into it, as in "a=1".
            if ("{}()=,[]".indexOf(c) >= 0) {
                tok = String.valueOf(c);
                pos++;
                return;
            }
            if (c == '"') {
                StringBuilder sb = new StringBuilder();
                pos++;
                while (true) {
                    if (pos >= s.length()) {
                        throw new DataError(tokLine, "unterminated string");
                    }
                    char d = s.charAt(pos++);
                    if (d == '"') {
                        break;
                    }
                    if (d == '\n') {
                        throw new DataError(tokLine, "newline in string");
                    }
                    // Escapes: backslash-n gives a newline, backslash-u takes exactly four hex
                    // digits, and any other escaped character stands for itself, so an escaped
                    // quote or backslash gives that character.
                    if (d == '\\') {
                        char e = s.charAt(pos++);
                        if (e == 'n') {
                            sb.append('\n');
                        } else if (e == 'u') {
                            sb.append((char) Integer.parseInt(s.substring(pos, pos + 4), 16));
                            pos += 4;
                        } else {
                            sb.append(e);
                        }
                    } else {
                        sb.append(d);
                    }
                }
                tok = sb.toString();
                tokString = true;
                return;
            }
            // A word runs up to whitespace, punctuation, '#' or a quote, so "x#note" is the word x
            // followed by a comment.
            int start = pos;
            while (pos < s.length()) {
                char d = s.charAt(pos);
                if (Character.isWhitespace(d) || "{}()=,[]#\"".indexOf(d) >= 0) {
                    break;
                }
                pos++;
            }
            tok = s.substring(start, pos);
        }

        /**
         * Only an unquoted token matches, so the string "}" never closes a block.
         */
        boolean is(String t) {
            return tok != null && !tokString && tok.equals(t);
        }

        /**
         * Consumes the token when it matches; otherwise the error names both what was expected and
         * what was found.
         */
        void expect(String t) {
            if (!is(t)) {
                throw new DataError(tokLine, "expected '" + t + "' but found " + describe());
            }
            next();
        }

        String describe() {
            return tok == null ? "end of file" : (tokString ? "\"" + tok + "\"" : "'" + tok + "'");
        }

        /**
         * Returns the current unquoted token and moves past it. Punctuation counts as a word here,
         * so callers check for '{' and similar first.
         */
        String word() {
            if (tok == null || tokString) {
                throw new DataError(tokLine, "expected a word but found " + describe());
            }
            String w = tok;
            next();
            return w;
        }

        /**
         * Only spaces and tabs may sit between the word and '=', so a key and its '=' must be on
         * one line. Punctuation tokens are never keys.
         */
        boolean peekIsKey() {
            // a key is a plain word directly followed by '='
            if (tok == null || tokString || "{}()=,[]".indexOf(tok.charAt(0)) >= 0) {
                return false;
            }
            int p = pos;
            while (p < s.length() && (s.charAt(p) == ' ' || s.charAt(p) == '\t')) {
                p++;
            }
            return p < s.length() && s.charAt(p) == '=';
        }

        /**
         * The file is a sequence of 'package' blocks and 'entries = N'. Package names must be
         * unique, and byName lets later steps resolve deps= and body= by name.
         */
        Archive parseFile() {
            Archive a = new Archive();
            while (tok != null) {
                int l = tokLine;
                String w = word();
                if (w.equals("package")) {
                    Package p = parsePackage();
                    p.line = l;
                    if (a.byName.containsKey(p.name)) {
                        throw new DataError(l, "package " + p.name + " defined twice");
                    }
                    a.packages.add(p);
                    a.byName.put(p.name, p);
                } else if (w.equals("entries")) {
                    expect("=");
                    a.entryCount = parseInt(word(), l);
                } else {
                    throw new DataError(l, "expected 'package' or 'entries' but found '" + w + "'");
                }
            }
            return a;
        }

        /**
         * A name ending in L marks a localised package: "98L" gives slot 98. The options before
         * '{' are base=, body= and deps followed by package names.
         */
        Package parsePackage() {
            Package p = new Package();
            int l = tokLine;
            p.name = word();
            p.localised = p.name.endsWith("L");
            p.slot = parseInt(p.localised ? p.name.substring(0, p.name.length() - 1) : p.name, l);
            while (!is("{")) {
                String w = word();
                if (w.equals("base")) {
                    expect("=");
                    p.base = parseInt(word(), l);
                } else if (w.equals("body")) {
                    expect("=");
                    p.body = word();
                } else if (w.equals("deps")) {
                    // deps gathers names until the block opens or the next base or body option
                    // starts.
                    while (!is("{") && !is("base") && !is("body")) {
                        p.deps.add(word());
                    }
                } else {
                    throw new DataError(tokLine, "unknown package option '" + w + "'");
                }
            }
            // A localised package needs base= because it takes five consecutive entries. A plain
            // package's archive entry is simply its slot number.
            if (p.localised && p.base < 0) {
                throw new DataError(l, "localised package " + p.name + " needs base=<first entry>");
            }
            if (!p.localised) {
                p.base = p.slot;
            }
            expect("{");
            List<Node> top = new ArrayList<Node>();
            // Objects get consecutive indices. A [n] prefix jumps ahead and the gap is filled with
            // null objects: objects at 0 and 1 followed by [4] insert nulls at 2 and 3. An index
            // below the current count is an error, while one equal to it changes nothing.
            while (!is("}")) {
                int index = top.size();
                if (is("[")) {
                    next();
                    index = parseInt(word(), tokLine);
                    expect("]");
                    if (index < top.size()) {
                        throw new DataError(tokLine, "index [" + index + "] is not after the previous object ("
                                + (top.size() - 1) + ")");
                    }
                }
                while (top.size() < index) {
                    Node n = new Node();
                    n.isNull = true;
                    n.line = tokLine;
                    top.add(n);
                }
                top.add(parseObject());
            }
            expect("}");
            p.top = top.toArray(new Node[top.size()]);
            return p;
        }

        Node parseObject() {
            Node n = new Node();
            n.line = tokLine;
            if (tok == null) {
                throw new DataError(tokLine, "expected an object");
            }
            // @name in object position is a bare reference with no type, fields or children.
            if (!tokString && tok.startsWith("@")) {
                n.isRef = true;
                n.ref = tok.substring(1);
                next();
                return n;
            }
            n.type = word();
            if (n.type.equals("null")) {
                n.isNull = true;
                return n;
            }
            // Unknown types are caught while parsing, so Types.tag never sees an unmapped name
            // later.
            if (!Types.known(n.type)) {
                throw new DataError(n.line, "unknown object type '" + n.type + "'");
            }
            // An optional $label follows the type and names the object for @label references later
            // in the same package.
            if (tok != null && !tokString && tok.startsWith("$")) {
                n.label = tok.substring(1);
                next();
            }
            // Fields and positional values may be mixed in any order. Positional strings and
            // numbers are only taken when the type accepts them; otherwise the object ends there.
            while (true) {
                if (peekIsKey()) {
                    String key = word();
                    expect("=");
                    if (n.fields.containsKey(key)) {
                        throw new DataError(tokLine, "field '" + key + "' given twice");
                    }
                    n.fields.put(key, parseValues());
                } else if (tok != null && (tokString || isNumber(tok)) && Types.positional(n.type)) {
                    n.positional.addAll(parseValues());
                } else {
                    break;
                }
            }
            // Children in braces are objects in their own right, parsed with the same rules as
            // top-level ones.
            if (is("{")) {
                next();
                while (!is("}")) {
                    n.children.add(parseObject());
                }
                next();
            }
            return n;
        }

        /**
         * Reads one value, then another after each comma, so "1,2,3" gives three values and a lone
         * value gives a list of one.
         */
        List<Value> parseValues() {
            List<Value> list = new ArrayList<Value>();
            while (true) {
                list.add(parseValue());
                if (is(",")) {
                    next();
                    continue;
                }
                return list;
            }
        }

        Value parseValue() {
            Value v = new Value();
            v.line = tokLine;
            if (tok == null) {
                throw new DataError(tokLine, "expected a value");
            }
            if (tokString) {
                v.kind = Value.STR;
                v.str = tok;
                next();
            } else if (is("(")) {
                next();
                v.kind = Value.OBJ;
                v.obj = parseObject();
                expect(")");
            } else if (tok.startsWith("@")) {
                v.kind = Value.REF;
                v.str = tok.substring(1);
                next();
            } else if (tok.equals("null")) {
                v.kind = Value.NULL;
                next();
            } else if (isNumber(tok)) {
                v.kind = Value.NUM;
                v.num = parseInt(tok, tokLine);
                next();
            } else {
                throw new DataError(tokLine, "expected a value but found " + describe());
            }
            return v;
        }
    }

    /**
     * Accepts an optional minus followed by decimal digits, or 0x followed by at least one
     * character. The hex digits themselves are checked by parseInt, which reports a bad one as
     * "not a number".
     */
    static boolean isNumber(String t) {
        if (t.length() == 0) {
            return false;
        }
        int i = t.charAt(0) == '-' ? 1 : 0;
        if (i >= t.length()) {
            return false;
        }
        if (t.startsWith("0x", i)) {
            return t.length() > i + 2;
        }
        for (; i < t.length(); i++) {
            if (!Character.isDigit(t.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Hex goes through Long, so eight hex digits wrap into the int's sign bit: 0xFFFFFFFF gives -1
     * and 0x80000000 gives Integer.MIN_VALUE. Decimal values outside the int range fail.
     */
    static int parseInt(String t, int line) {
        try {
            if (t.startsWith("-0x")) {
                return -Integer.parseInt(t.substring(3), 16);
            }
            if (t.startsWith("0x")) {
                return (int) Long.parseLong(t.substring(2), 16);
            }
            return Integer.parseInt(t);
        } catch (NumberFormatException e) {
            throw new DataError(line, "not a number: '" + t + "'");
        }
    }

    // ------------------------------------------------------------------------------------------------------------
    // More Games: the text header /hdr, the string chunk /t_<first language>12 and the product list /moregames
    // (loadTextHeader, loadStringsChunk, parseSpriteData), from moregames.txt (its header describes the format)

    static class MoreGames {
        /**
         * Number of the string chunk; it also ends the chunk file's name, as in t_ plus the
         * language plus 12.
         */
        static final int CHUNK = 12;

        /**
         * Reads tokens directly. Every quoted string joins the string table in source order.
         * 'languages' and 'panel' choose the list that later plain words go into, and 'product'
         * consumes its next three tokens. The word 'string' is skipped.
         */
        static void build(Parser p, File outDir) throws IOException {
            List<String> langs = new ArrayList<String>();
            List<String> strings = new ArrayList<String>();
            List<String[]> products = new ArrayList<String[]>();
            List<List<String>> panels = new ArrayList<List<String>>();
            List<String> into = null;
            for (; p.tok != null; p.next()) {
                if (p.tokString) {
                    strings.add(p.tok);
                } else if (p.tok.equals("languages")) {
                    into = langs;
                } else if (p.tok.equals("product")) {
                    p.next();
                    String id = p.tok;
                    p.next();
                    String name = p.tok;
                    p.next();
                    products.add(new String[]{id, name, p.tok});
                } else if (p.tok.equals("panel")) {
                    panels.add(into = new ArrayList<String>());
                } else if (!p.tok.equals("string")) {
                    into.add(p.tok);
                }
            }
            // chunk 12: (n+1) byte offsets, then the strings, two bytes a character
            Out texts = new Out();
            // Offsets are byte positions in the text area, written before each string and once
            // more after the last. The strings "Hi" and "Go" give offsets 0, 4 and 8.
            Out chunk = new Out();
            for (String t : strings) {
                chunk.s16(texts.size());
                // UTF-16BE has no byte order mark and gives exactly two bytes per char, so
                // t.length() * 2 covers the whole encoding.
                texts.write(t.getBytes("UTF-16BE"), 0, t.length() * 2);
            }
            chunk.s16(texts.size());
            chunk.write(texts.toByteArray(), 0, texts.size());
            // version 1, one file per chunk, no charmap encodings, no header strings, languages, one group, 12 chunks
            Out hdr = new Out();
            hdr.u8(1);
            hdr.u8(1);
            hdr.u8(0);
            hdr.s16(0);
            hdr.s16(0);
            hdr.u8(langs.size());
            hdr.u8(1);
            hdr.u8(CHUNK);
            // Each language code is padded with spaces or cut to exactly five ASCII bytes, then
            // followed by two zero bytes.
            for (String lang : langs) {
                hdr.write((lang + "     ").substring(0, 5).getBytes("US-ASCII"), 0, 5);
                hdr.u8(0);
                hdr.u8(0);
            }
            // chunks 1..11 are empty; chunk 12 is shared by all languages (0x40), stored in the first one's file
            for (int c = 1; c <= CHUNK; c++) {
                // Per chunk: a flag byte, the string count, then one size per language. Only chunk
                // 12, and only for the first language, carries a non-zero size, which matches the
                // single t_ file written below.
                hdr.u8(c == CHUNK ? 0x41 : 1);
                hdr.s16(c == CHUNK ? strings.size() : 0);
                for (int l = 0; l < langs.size(); l++) {
                    hdr.s16(c == CHUNK && l == 0 ? texts.size() : 0);
                }
            }
            // products: ids, description and name strings, a third table (0); 11 shorts (0); no pair tables; panels
            Out games = new Out();
            // The product ids come first as length-prefixed ASCII, then the number columns in
            // reverse order, one s16 per product each.
            games.u8(0);
            games.u8(products.size());
            for (String[] g : products) {
                ascii(games, g[0]);
            }
            // col runs 2, 1, 0, so products (a 5 7) and (b 6 8) write 7, 8, then 5, 6, then the
            // zeros 0, 0 for the first column.
            for (int col = 2; col >= 0; col--) {
                for (String[] g : products) {
                    games.s16(col == 0 ? 0 : parseInt(g[col], p.tokLine));
                }
            }
            for (int i = 0; i < 11; i++) {
                games.s16(0);
            }
            games.u8(0);
            games.u8(panels.size());
            for (int n = 0; n < panels.size(); n++) {
                List<String> panel = panels.get(n);
                // A panel's words are (name, number) pairs. The count written is half the word
                // count, and each pair is written number first, then the name as length-prefixed
                // ASCII.
                games.u8(panel.size() / 2);
                games.s16(n);
                for (int i = 0; i < panel.size(); i += 2) {
                    games.s16(parseInt(panel.get(i + 1), p.tokLine));
                    ascii(games, panel.get(i));
                }
            }
            write(outDir, "hdr", hdr);
            // The chunk file is named after the first language listed, so 'languages' must give at
            // least one code.
            write(outDir, "t_" + langs.get(0) + CHUNK, chunk);
            write(outDir, "moregames", games);
        }

        /**
         * One length byte, then the characters as US-ASCII bytes.
         */
        static void ascii(Out out, String s) throws IOException {
            out.u8(s.length());
            out.write(s.getBytes("US-ASCII"), 0, s.length());
        }

        static void write(File dir, String name, Out data) throws IOException {
            FileOutputStream out = new FileOutputStream(new File(dir, name));
            data.writeTo(out);
            out.close();
        }
    }

    // ------------------------------------------------------------------------------------------------------------
    // Types: the tag of each source type, and which take positional values

    static class Types {
        /**
         * Maps each source type name to the tag byte written for it. sheet and iconsheet share 37
         * and are told apart by name in Body.write.
         */
        static final Map<String, Integer> TAGS = new HashMap<String, Integer>();

        static {
            String[][] t = {
                {"bool", "1"}, {"byte", "2"}, {"short", "3"}, {"int", "5"}, {"rgb", "20"}, {"palette", "33"},
                {"text", "35"}, {"font", "36"}, {"sheet", "37"}, {"iconsheet", "37"}, {"blob", "41"},
                {"table", "52"}, {"picture", "53"}, {"fill", "76"}, {"sound", "83"}, {"anim", "85"},
                {"span", "86"}, {"track", "88"}, {"shorts", "89"}, {"sprite", "90"}, {"image", "91"},
                {"group", "68"}, {"item", "97"}, {"list", "98"}, {"select", "96"}, {"label", "71"},
            };
            for (int i = 0; i < t.length; i++) {
                TAGS.put(t[i][0], Integer.valueOf(t[i][1]));
            }
        }

        static boolean known(String type) {
            return TAGS.containsKey(type);
        }

        /**
         * Unboxes the tag. It is only called for names the parser has already checked with known.
         */
        static int tag(String type) {
            return TAGS.get(type).intValue();
        }

        /**
         * Types that accept values without a key. For the numeric types these are numbers, while
         * text and blob take a single string.
         */
        static boolean positional(String type) {
            return type.equals("bool") || type.equals("byte") || type.equals("short") || type.equals("int")
                    || type.equals("rgb") || type.equals("text") || type.equals("shorts") || type.equals("table")
                    || type.equals("blob");
        }

        /**
         * By the TAGS table these are picture, group, label, fill, sprite, select, item and list:
         * the only tags writeObject accepts where a widget is expected.
         */
        static boolean isWidget(int tag) {
            return tag == 53 || tag == 68 || tag == 71 || tag == 76 || tag == 90 || tag == 96 || tag == 97 || tag == 98;
        }
    }

    // ------------------------------------------------------------------------------------------------------------
    // Archive and package writer

    static class Archive {
        /**
         * Packages in source order. Their own bodies are laid out in the archive in this same
         * order.
         */
        List<Package> packages = new ArrayList<Package>();
        Map<String, Package> byName = new HashMap<String, Package>();
        /**
         * -1 means entries= was not given and build works out the count.
         */
        int entryCount = -1;

        /**
         * Steps run in a fixed order. Ranges are expanded first so every package's top count is
         * final, then bodies are encoded, since the writers read dependencies' top lengths.
         * Entries are assigned next, and the header and bodies are laid out last.
         */
        byte[] build() {
            for (int i = 0; i < packages.size(); i++) {
                expandRange(packages.get(i));
            }
            // every package is encoded on its own (a localised one once per language); references into
            // dependencies use their top-level counts
            for (int i = 0; i < packages.size(); i++) {
                Package p = packages.get(i);
                // A localised package gets one body per language, in LANGS order, so bytes[k]
                // belongs to entry base + k.
                p.bytes = new byte[p.localised ? LANGS.length : 1][];
                for (int k = 0; k < p.bytes.length; k++) {
                    p.bytes[k] = new PackageWriter(this, p, p.localised ? LANGS[k] : null).write();
                }
            }
            int maxEntry = 0;
            Map<Integer, Package> entries = new HashMap<Integer, Package>();
            for (int i = 0; i < packages.size(); i++) {
                Package p = packages.get(i);
                // A localised package claims base..base+4, and any entry claimed twice is an
                // error: a plain package 41 clashes with a localised one at base=40.
                int copies = p.localised ? 5 : 1;
                for (int k = 0; k < copies; k++) {
                    Integer e = Integer.valueOf(p.base + k);
                    if (entries.containsKey(e)) {
                        throw new DataError(p.line, "archive entry " + e + " of package " + p.name + " is taken by package "
                                + entries.get(e).name);
                    }
                    entries.put(e, p);
                    maxEntry = Math.max(maxEntry, p.base + k);
                }
            }
            // Without entries=, the archive ends right after the highest used entry. With it, the
            // count may be larger but must cover every used entry.
            if (entryCount < 0) {
                entryCount = maxEntry + 1;
            }
            if (entryCount <= maxEntry) {
                throw new DataError(0, "entries=" + entryCount + " but entry " + maxEntry + " is used");
            }
            // header: int32 chunkSize (0: one file), int32 totalSize, vs N, N x int32 offset; then the packages
            // (a localised package's 5 entries hold its 5 language bodies; unused entries share one empty package)
            byte[] empty = {0, 0, 0, 0};
            // The header size is needed before any offset is known: 4 + 4 bytes, the vs count,
            // then four bytes per entry. 30 entries give 8 + 1 + 120 = 129. varShortSize has to
            // agree byte for byte with vs here.
            int headerSize = 8 + Out.varShortSize(entryCount) + 4 * entryCount;
            ByteArrayOutputStream bodies = new ByteArrayOutputStream();
            // The empty package sits first in the body area at offset headerSize, so every entry
            // without a package of its own points at these four zero bytes.
            int emptyOffset = headerSize;
            bodies.write(empty, 0, empty.length);
            Map<Integer, Integer> entryOffsets = new HashMap<Integer, Integer>();
            for (int i = 0; i < packages.size(); i++) {
                Package p = packages.get(i);
                // The loop condition skips packages with body=, which write no bytes of their own.
                for (int k = 0; p.body == null && k < p.bytes.length; k++) {
                    entryOffsets.put(Integer.valueOf(p.base + k), Integer.valueOf(headerSize + bodies.size()));
                    bodies.write(p.bytes[k], 0, p.bytes[k].length);
                }
            }
            // Runs as a second pass, once every own body has an offset. body= points this
            // package's base entry at the offset of the named package's base entry.
            for (int i = 0; i < packages.size(); i++) {
                Package p = packages.get(i);
                if (p.body != null) {
                    if (!byName.containsKey(p.body)) {
                        throw new DataError(p.line, "body=" + p.body + ": no such package");
                    }
                    entryOffsets.put(Integer.valueOf(p.base), entryOffsets.get(Integer.valueOf(byName.get(p.body).base)));
                }
            }
            Out out = new Out();
            // Chunk size 0 and the total size, both big-endian ints, then the vs entry count and
            // one absolute offset per entry.
            out.int32(0);
            out.int32(headerSize + bodies.size());
            out.vs(entryCount);
            for (int e = 0; e < entryCount; e++) {
                Integer o = entryOffsets.get(Integer.valueOf(e));
                out.int32(o == null ? emptyOffset : o.intValue());
            }
            byte[] b = bodies.toByteArray();
            out.bytes(b, 0, b.length);
            return out.toByteArray();
        }

        /** Expands a package's closing "@p:a.." into p's objects a .. last, one after another (p's own range first). */
        void expandRange(Package p) {
            // The source form is @<package>:<first>.. as the last top-level object. If package 20
            // holds 6 objects, @20:3.. becomes @20:3, @20:4 and @20:5. The named package is
            // expanded first so its own range counts toward its length. Calling this again on a
            // package already expanded returns at once, because its last reference no longer ends
            // in "..".
            int last = p.top.length - 1;
            if (last < 0 || !p.top[last].isRef || !p.top[last].ref.endsWith("..")) {
                return;
            }
            Node n = p.top[last];
            String[] r = n.ref.substring(0, n.ref.length() - 2).split(":");
            Package d = byName.get(r[0]);
            if (r.length != 2 || d == null) {
                throw new DataError(n.line, "@" + n.ref + ": a range is @<package>:<first>..");
            }
            expandRange(d);
            // subList stops before last, dropping the range node itself; the generated references
            // take its place.
            List<Node> top = new ArrayList<Node>(java.util.Arrays.asList(p.top).subList(0, last));
            for (int i = parseInt(r[1], n.line); i < d.top.length; i++) {
                Node ref = new Node();
                ref.isRef = true;
                ref.ref = d.name + ":" + i;
                ref.line = n.line;
                top.add(ref);
            }
            p.top = top.toArray(new Node[top.size()]);
        }
    }

    /** Little byte sink with the game's number encodings. */
    static class Out extends ByteArrayOutputStream {
        /**
         * Keeps the low 8 bits, so 256 writes 0 and -1 writes 0xFF.
         */
        void u8(int v) {
            write(v & 0xFF);
        }

        /**
         * Big-endian: 0x01020304 writes 01 02 03 04.
         */
        void int32(int v) {
            u8(v >>> 24);
            u8(v >>> 16);
            u8(v >>> 8);
            u8(v);
        }

        /**
         * High byte first, low 16 bits only, so 65535 and -1 write the same two bytes.
         */
        void s16(int v) {
            u8(v >>> 8);
            u8(v);
        }

        void bytes(byte[] b, int off, int len) {
            write(b, off, len);
        }

        /** The game's variable-length short (GameUtils.readVarShort). */
        void vs(int v) {
            // Bit 0 of each byte says another byte follows, and the upper seven bits carry value
            // bits, lowest group first. The last byte is shifted with the sign kept. 5 gives 0x0A,
            // -1 gives 0xFE, and 100 gives 0xC9 0x00.
            if (v < -32768 || v > 32767) {
                throw new IllegalArgumentException("value out of short range: " + v);
            }
            if (v >= -64 && v <= 63) {
                u8((v << 1) & 0xFE);
            } else if (v >= -8192 && v <= 8191) {
                u8(((v & 0x7F) << 1) | 1);
                u8(((v >> 7) << 1) & 0xFE);
            } else {
                u8(((v & 0x7F) << 1) | 1);
                u8((((v >> 7) & 0x7F) << 1) | 1);
                u8(((v >> 14) << 1) & 0xFE);
            }
        }

        /**
         * Byte count of vs over the same ranges: 1 for -64..63, 2 for -8192..8191, 3 otherwise.
         */
        static int varShortSize(int v) {
            return (v >= -64 && v <= 63) ? 1 : (v >= -8192 && v <= 8191) ? 2 : 3;
        }
    }

    /**
     * Encodes one package body for one language. Objects are numbered in the order writeObject
     * starts them, references resolve to ids placed after the dependencies' top-level objects, and
     * labels map $names to those numbers.
     */
    static class PackageWriter {
        final Archive archive;
        final Package pkg;
        final String lang;  // the language of the body written (localised packages), else null
        final Out out = new Out();
        /**
         * Count of objects started so far. Every vs(0) that opens a new object must bump it,
         * including the ones Body writes by hand; otherwise every later label id is off.
         */
        int temps;
        final Map<String, Integer> labels = new HashMap<String, Integer>();
        /**
         * Labels whose object has been written in full. A label is registered before its body and
         * completed after it, so a reference from inside its own body is rejected.
         */
        final Map<String, Boolean> complete = new HashMap<String, Boolean>();
        final List<Package> deps = new ArrayList<Package>();
        /**
         * Total top-level objects of all dependencies, the offset at which this package's own
         * object ids begin.
         */
        int depObjects;

        /**
         * Resolves the dependencies in listed order, which fixes their id ranges: the first
         * dependency's objects get the lowest ids.
         */
        PackageWriter(Archive archive, Package pkg, String lang) {
            this.archive = archive;
            this.pkg = pkg;
            this.lang = lang;
            for (int i = 0; i < pkg.deps.size(); i++) {
                Package d = archive.byName.get(pkg.deps.get(i));
                if (d == null) {
                    throw new DataError(pkg.line, "package " + pkg.name + ": dependency " + pkg.deps.get(i)
                            + " is not defined");
                }
                deps.add(d);
                depObjects += d.top.length;
            }
        }

        byte[] write() {
            // u8 flag 0; vs nDeps, nDeps x vs (read and dropped: the dependency entries); vs nTop; vs nTemps; objects
            for (int i = 0; i < pkg.top.length; i++) {
                writeObject(pkg.top[i], 0, true);
            }
            Out head = new Out();
            head.u8(0);
            // Each dependency is recorded by the archive entry of its base.
            head.vs(deps.size());
            for (int i = 0; i < deps.size(); i++) {
                head.vs(deps.get(i).base);
            }
            head.vs(pkg.top.length);
            head.vs(temps);
            byte[] body = out.toByteArray();
            head.bytes(body, 0, body.length);
            return head.toByteArray();
        }

        /** The vs id of a reference: dependencies' top-level objects first (in deps order), then this package's temps. */
        int refId(String ref, int line) {
            // Id 0 opens a new object and 1 is null, so references start at 2. For package:index,
            // earlier dependencies are skipped: with deps A of 3 objects and B of 4, @B:2 gives 2
            // + 3 + 2 = 7. For a label, slot 4 behind 7 dependency objects gives 2 + 7 + 4 = 13.
            int colon = ref.indexOf(':');
            if (colon >= 0) {
                String pname = ref.substring(0, colon);
                int index = parseInt(ref.substring(colon + 1), line);
                int base = 0;
                for (int i = 0; i < deps.size(); i++) {
                    Package d = deps.get(i);
                    if (d.name.equals(pname)) {
                        if (index < 0 || index >= d.top.length) {
                            throw new DataError(line, "@" + ref + ": package " + pname + " has " + d.top.length + " objects");
                        }
                        return 2 + base + index;
                    }
                    base += d.top.length;
                }
                throw new DataError(line, "@" + ref + ": package " + pname + " is not a dependency of package " + pkg.name
                        + " (deps: " + pkg.deps + ")");
            }
            // Labels are looked up only in this writer, so they must come earlier in the same
            // package body.
            Integer t = labels.get(ref);
            if (t == null) {
                throw new DataError(line, "@" + ref + ": no object $" + ref + " before this point in package " + pkg.name);
            }
            if (!complete.containsKey(ref)) {
                throw new DataError(line, "@" + ref + ": an object cannot refer to itself or to an object it is inside of");
            }
            return 2 + depObjects + t.intValue();
        }

        /** The tag of what a reference points at, when it can be known (for checks); -1 if not. */
        int refTag(String ref) {
            return -1;
        }

        /**
         * Writes one object. expectTag: the tag the reader passes (0: any); prefixed: whether the reader reads the
         * tag byte from the stream (otherwise the source object must have exactly the expected tag).
         */
        void writeObject(Node n, int expectTag, boolean prefixed) {
            // A missing object and an explicit null both become the single id 1.
            if (n == null || n.isNull) {
                out.vs(1);
                return;
            }
            if (n.isRef) {
                out.vs(refId(n.ref, n.line));
                return;
            }
            int tag = Types.tag(n.type);
            // Without a tag byte the reader fixes the type, so the source type must match exactly.
            // A font written where text is read without a prefix is rejected.
            if (!prefixed && tag != expectTag) {
                throw new DataError(n.line, "a '" + n.type + "' (tag " + tag + ") stands where the reader expects tag "
                        + expectTag + " without a tag byte");
            }
            // Expected tags 67, 97 and 68 mark places for widgets; only tags in Types.isWidget may
            // stand there.
            if (prefixed && (expectTag == 67 || expectTag == 97 || expectTag == 68) && !Types.isWidget(tag)) {
                throw new DataError(n.line, "a '" + n.type + "' stands where the reader expects a widget");
            }
            out.vs(0);
            if (prefixed) {
                out.u8(tag);
            }
            // The slot is taken before the body, so nested objects get later slots than their
            // parent, matching the order a reader meets them.
            int slot = temps++;
            if (n.label != null) {
                if (labels.containsKey(n.label)) {
                    throw new DataError(n.line, "$" + n.label + " defined twice in package " + pkg.name);
                }
                labels.put(n.label, Integer.valueOf(slot));
            }
            new Body(this, n).write(tag);
            if (n.label != null) {
                complete.put(n.label, Boolean.TRUE);
            }
        }

        /** A field holding an object: an inline (obj), a reference, null, or (for text fields) a string. */
        void writeField(Node n, String key, int expectTag, boolean prefixed) {
            // An absent field writes null (id 1). A field that exists must hold exactly one value.
            List<Value> vs = n.fields.get(key);
            if (vs == null) {
                out.vs(1);
                return;
            }
            if (vs.size() != 1) {
                throw new DataError(n.line, "field '" + key + "' takes one value");
            }
            writeValueObject(vs.get(0), expectTag, prefixed);
        }

        /**
         * A plain string in object position becomes a synthetic text object, so text="Play" writes
         * the same as text=(text "Play"). A number there is rejected.
         */
        void writeValueObject(Value v, int expectTag, boolean prefixed) {
            switch (v.kind) {
                case Value.NULL:
                    out.vs(1);
                    break;
                case Value.REF:
                    out.vs(refId(v.str, v.line));
                    break;
                case Value.OBJ:
                    writeObject(v.obj, expectTag, prefixed);
                    break;
                case Value.STR: {
                    Node t = new Node();
                    t.type = "text";
                    t.line = v.line;
                    Value sv = new Value();
                    sv.kind = Value.STR;
                    sv.str = v.str;
                    t.positional.add(sv);
                    writeObject(t, expectTag, prefixed);
                    break;
                }
                default:
                    throw new DataError(v.line, "a number stands where an object is expected");
            }
        }
    }

    // ------------------------------------------------------------------------------------------------------------
    // Object bodies

    static class Body {
        /**
         * used collects every key a write step read. After writing, any field outside it is
         * reported, which catches typos and keys the type does not read.
         */
        final PackageWriter w;
        final Out out;
        final Node n;
        final java.util.Set<String> used = new java.util.HashSet<String>();

        Body(PackageWriter w, Node n) {
            this.w = w;
            this.out = w.out;
            this.n = n;
        }

        DataError err(String msg) {
            return new DataError(n.line, n.type + ": " + msg);
        }

        /**
         * Marks the key as used and returns its single number, or def when it is absent.
         */
        int num(String key, int def) {
            used.add(key);
            List<Value> vs = n.fields.get(key);
            if (vs == null) {
                return def;
            }
            if (vs.size() != 1 || vs.get(0).kind != Value.NUM) {
                throw err("field '" + key + "' takes one number");
            }
            return vs.get(0).num;
        }

        /**
         * Like num, but an absent key is an error instead of a default.
         */
        int need(String key) {
            if (!n.fields.containsKey(key)) {
                throw err("field '" + key + "' is required");
            }
            return num(key, 0);
        }

        /**
         * Returns all values of the key as numbers, or def when it is absent; a string or object
         * among them is an error.
         */
        int[] nums(String key, int[] def) {
            used.add(key);
            List<Value> vs = n.fields.get(key);
            if (vs == null) {
                return def;
            }
            int[] r = new int[vs.size()];
            for (int i = 0; i < r.length; i++) {
                if (vs.get(i).kind != Value.NUM) {
                    throw err("field '" + key + "' takes numbers");
                }
                r[i] = vs.get(i).num;
            }
            return r;
        }

        /**
         * Returns the single string of the key, or def when it is absent.
         */
        String str(String key, String def) {
            used.add(key);
            List<Value> vs = n.fields.get(key);
            if (vs == null) {
                return def;
            }
            if (vs.size() != 1 || vs.get(0).kind != Value.STR) {
                throw err("field '" + key + "' takes one string");
            }
            return vs.get(0).str;
        }

        /**
         * The values of the key, or a new empty list when it is absent; an empty list writes zero
         * items.
         */
        List<Value> list(String key) {
            used.add(key);
            List<Value> vs = n.fields.get(key);
            return vs == null ? new ArrayList<Value>() : vs;
        }

        /**
         * The key counts as used even when it is absent, in which case writeField writes null.
         */
        void obj(String key, int expectTag, boolean prefixed) {
            used.add(key);
            w.writeField(n, key, expectTag, prefixed);
        }

        /**
         * The key of the language written: a text's or an icon sheet's translation in a localised package
         * (de= es= fr= it=; English is the text itself). The other languages' keys count as read.
         */
        String lang() {
            // Outside localised packages English is returned and the language keys are not marked
            // as used, so a de= on a text in a plain package is reported as an unknown field.
            if (w.lang == null) {
                return "en";
            }
            for (int i = 0; i < LANGS.length; i++) {
                used.add(LANGS[i]);
            }
            return w.lang;
        }

        /**
         * All positional values as numbers, in order; any string among them fails.
         */
        int[] positionalNums() {
            int[] r = new int[n.positional.size()];
            for (int i = 0; i < r.length; i++) {
                if (n.positional.get(i).kind != Value.NUM) {
                    throw err("takes numbers");
                }
                r[i] = n.positional.get(i).num;
            }
            return r;
        }

        /**
         * The single positional string; no values, more than one, or a number fails.
         */
        String positionalStr() {
            if (n.positional.size() != 1 || n.positional.get(0).kind != Value.STR) {
                throw err("takes one string");
            }
            return n.positional.get(0).str;
        }

        /**
         * A scalar takes exactly one number, positional or as v=. "int 5" and "int v=5" write the
         * same, "int" with neither fails in need, and "int 5 v=6" fails here.
         */
        int scalar() {
            int[] v = positionalNums();
            if (v.length == 1 && !n.fields.containsKey("v")) {
                return v[0];
            }
            if (v.length == 0) {
                return need("v");
            }
            throw err("takes one value");
        }

        void noChildren() {
            if (!n.children.isEmpty()) {
                throw err("takes no { children }");
            }
        }

        /**
         * Writes the body that follows the tag byte for tag. Afterwards it checks that every field
         * was read and that positional values and children appear only on types that take them.
         */
        void write(int tag) {
            switch (tag) {
                case 1:
                case 2:
                    // bool and byte both write a single byte, keeping the low 8 bits of the value.
                    out.u8(scalar());
                    noChildren();
                    break;
                case 3:
                    out.vs(scalar());
                    noChildren();
                    break;
                case 5:
                    out.int32(scalar());
                    noChildren();
                    break;
                case 20: {
                    // The colour comes from positional values when there are any, otherwise from
                    // color=; either way exactly three numbers.
                    int[] c = n.positional.isEmpty() ? nums("color", null) : positionalNums();
                    if (c == null || c.length != 3) {
                        throw err("takes r,g,b");
                    }
                    out.u8(c[0]);
                    out.u8(c[1]);
                    out.u8(c[2]);
                    break;
                }
                case 33:
                    writePalette(nums("colors", new int[0]));
                    break;
                case 35:
                    writeText();
                    break;
                case 36:
                    writeFont();
                    break;
                case 37:
                    // sheet and iconsheet share tag 37, so the type name picks the writer.
                    if (n.type.equals("iconsheet")) {
                        writeIconSheet();
                    } else {
                        writeSheet();
                    }
                    break;
                case 41: {
                    // The bytes come from the positional string or hex=, then are written after an
                    // int32 byte count.
                    byte[] b = hex(n.positional.isEmpty() ? str("hex", "") : positionalStr());
                    out.int32(b.length);
                    out.bytes(b, 0, b.length);
                    break;
                }
                case 52: {
                    // The count is in records of eight, not numbers: 16 numbers write vs 2, then
                    // the 16 values.
                    int[] t = n.positional.isEmpty() ? nums("v", new int[0]) : positionalNums();
                    if (t.length % 8 != 0) {
                        throw err("a table holds 8 numbers per record");
                    }
                    out.vs(t.length / 8);
                    for (int i = 0; i < t.length; i++) {
                        out.vs(t[i]);
                    }
                    break;
                }
                case 89: {
                    // Unlike a table, the count here is the number of values itself.
                    int[] t = n.positional.isEmpty() ? nums("v", new int[0]) : positionalNums();
                    out.vs(t.length);
                    for (int i = 0; i < t.length; i++) {
                        out.vs(t[i]);
                    }
                    break;
                }
                case 53:
                    // ImageWidget.load: widget base; obj(prefixed) image; u8 mirrored
                    rect();
                    obj("image", 21, true);
                    out.u8(num("mirror", 0));
                    break;
                case 68:
                    group();
                    break;
                case 97:
                    item();
                    break;
                case 98:
                    list();
                    break;
                case 96:
                    // SelectList.load: ListView body; int32 selected (-1: none); s8 mode
                    list();
                    out.int32(num("selected", -1));
                    out.u8(num("mode", 0));
                    break;
                case 71:
                    label();
                    break;
                case 76:
                    // loadPaletteState: widget base; 3 x u8 colour
                    rect();
                    color3("color", new int[] {0, 0, 0});
                    break;
                case 83:
                    sound();
                    break;
                case 85:
                    // EntityGroup.load: u8 stopped; vs n; n x obj(prefixed, any)
                    anim();
                    break;
                case 86:
                    // SpanGroup.load: EntityGroup body; vs duration
                    anim();
                    out.vs(num("duration", 0));
                    break;
                case 88:
                    // InterpolatedLookup (readHeader): obj(prefixed, any) target; s16 BE property (ScriptNode.offset: the
                    // target's onItem property it drives); u8 absolute (0: the values are added to the start value);
                    // obj(89, no tag) params = the key-frame curve
                    obj("target", 0, true);
                    out.s16(num("property", 0));
                    out.u8(num("absolute", 1));
                    obj("params", 89, false);
                    break;
                case 90:
                    // ResourceHolder.load: widget base; obj(prefixed 37) sheet; vs frame; u8 mirrored; u8 lockX; vs lockedX;
                    // u8 lockY; vs lockedY
                    rect();
                    obj("sheet", 37, true);
                    out.vs(num("frame", 0));
                    out.u8(num("mirror", 0));
                    // The lock flags come from whether lockx= or locky= is present at all, so
                    // lockx=0 still locks at 0.
                    out.u8(n.fields.containsKey("lockx") ? 1 : 0);
                    out.vs(num("lockx", 0));
                    out.u8(n.fields.containsKey("locky") ? 1 : 0);
                    out.vs(num("locky", 0));
                    break;
                case 91:
                    writeImage(makeImage(n, this));
                    break;
                default:
                    throw err("cannot be written");
            }
            // Runs after the tag's write step, so every key read there is already in used.
            for (String key : n.fields.keySet()) {
                if (!used.contains(key)) {
                    throw err("unknown field '" + key + "'");
                }
            }
            // Applies to every tag, including those whose write step never reads positional
            // values.
            if (!n.positional.isEmpty() && !Types.positional(n.type)) {
                throw err("takes no positional values");
            }
            // Only group, item, list, select and the two animation tags take children.
            if (!n.children.isEmpty() && tag != 68 && tag != 97 && tag != 98 && tag != 96 && tag != 85 && tag != 86) {
                throw err("takes no { children }");
            }
        }

        /**
         * Reads exactly three numbers and writes them as three bytes.
         */
        void color3(String key, int[] def) {
            int[] c = nums(key, def);
            if (c.length != 3) {
                throw err("'" + key + "' takes r,g,b");
            }
            out.u8(c[0]);
            out.u8(c[1]);
            out.u8(c[2]);
        }

        /** readRect: vs x, vs y, vs w, vs h, u8 flags (bit 0: visible). */
        void rect() {
            // Position and size default to 0, and the flags byte defaults to 1, so objects are
            // visible unless visible=0 is given.
            out.vs(num("x", 0));
            out.vs(num("y", 0));
            out.vs(num("w", 0));
            out.vs(num("h", 0));
            out.u8(num("visible", 1));
        }

        /** SpriteGroup.load: widget base; vs offsetX; vs offsetY; u8 clipped; s8 layer; vs n; n x obj(prefixed widget). */
        void group() {
            // Children are written as prefixed objects with expected tag 67, so each must be a
            // widget tag.
            rect();
            out.vs(num("ox", 0));
            out.vs(num("oy", 0));
            out.u8(num("clip", 0));
            out.u8(num("layer", 0));
            out.vs(n.children.size());
            for (int i = 0; i < n.children.size(); i++) {
                w.writeObject(n.children.get(i), 67, true);
            }
        }

        /** CheckBoxItem.load: SpriteGroup body; obj(prefixed widget) label; u8 linked; s8 state; vs width2 (command). */
        void item() {
            // The item body is a full group body followed by its own fields.
            group();
            obj("label", 67, true);
            out.u8(num("linked", 0));
            out.u8(num("state", 0));
            out.vs(num("cmd", 0));
        }

        /**
         * ListView.load: SpriteGroup body; obj(prefixed 97) up; obj(prefixed 97) down; obj(prefixed 68) viewport;
         * u8 forward; u8 wrapping; int32 itemCount; int32 capacity; itemCount x obj(prefixed widget).
         */
        void list() {
            // items= holds the entries as values, and capacity defaults to their count. up, down
            // and view are checked as widgets through their expected tags 97, 97 and 68.
            group();
            obj("up", 97, true);
            obj("down", 97, true);
            obj("view", 68, true);
            out.u8(num("forward", 1));
            out.u8(num("wrap", 0));
            List<Value> items = list("items");
            out.int32(items.size());
            out.int32(num("capacity", items.size()));
            for (int i = 0; i < items.size(); i++) {
                w.writeValueObject(items.get(i), 67, true);
            }
        }

        /**
         * loadWidget (TextLabel): widget base; obj(35, no tag) text; obj(36, no tag) font; u8 align; vs nFonts;
         * (nFonts-1) x obj(36, no tag); u8 styled; vs (ignored); u8 wrapped.
         */
        void label() {
            // The vs font count includes font= itself, so fonts= lists only the extra fonts, and
            // an empty list writes 1. The vs after styled is always 0.
            rect();
            if (!n.fields.containsKey("text")) {
                throw err("a label needs text= (the game reads its length)");
            }
            obj("text", 35, false);
            obj("font", 36, false);
            out.u8(num("align", 0));
            List<Value> fonts = list("fonts");
            out.vs(fonts.size() + 1);
            for (int i = 0; i < fonts.size(); i++) {
                w.writeValueObject(fonts.get(i), 36, false);
            }
            out.u8(num("styled", 0));
            out.vs(0);
            out.u8(num("wrap", 0));
        }

        /**
         * Children may be of any tag; each is written with its own tag byte.
         */
        void anim() {
            out.u8(num("stopped", 0));
            out.vs(n.children.size());
            for (int i = 0; i < n.children.size(); i++) {
                w.writeObject(n.children.get(i), 0, true);
            }
        }

        /** tag 35: vs len, len x vs UTF-16 units; the terminating 0 is part of len. */
        void writeText() {
            // The English string comes from the positional string or v=. In a localised package a
            // key for the body's language, such as fr=, replaces it when present.
            String s;
            if (n.positional.size() == 1 && n.positional.get(0).kind == Value.STR) {
                s = n.positional.get(0).str;
            } else if (n.positional.isEmpty()) {
                s = str("v", "");
            } else {
                throw err("takes one string");
            }
            // Each char is cast to short, so a char above 0x7FFF turns negative and stays inside
            // vs range. "Ok" writes vs 3, the two chars, then 0.
            s = str(lang(), s);
            out.vs(s.length() + 1);
            for (int i = 0; i < s.length(); i++) {
                out.vs((short) s.charAt(i));
            }
            out.vs(0);
        }

        /** tag 33: vs n, n RGB triples, CRC-32 of the PNG PLTE chunk (type + data). */
        void writePalette(int[] rgb) {
            // Each component is cut to a byte. Two colours write vs 2, six bytes, then the CRC of
            // PLTE and those six bytes.
            if (rgb.length % 3 != 0) {
                throw err("colors= takes r,g,b triples");
            }
            byte[] d = new byte[rgb.length];
            for (int i = 0; i < d.length; i++) {
                d[i] = (byte) rgb[i];
            }
            out.vs(d.length / 3);
            out.bytes(d, 0, d.length);
            out.int32(Png.crc("PLTE", d));
        }

        /** tag 83 (SoundResource): int32 type (1 = audio/midi); int32 len; len bytes. */
        void sound() {
            // notes= generates a MIDI file, with tempo, program and length defaulting to 120, 0
            // and 1. Otherwise hex= gives the bytes directly, and with neither the sound is empty.
            // type defaults to 1.
            int type = num("type", 1);
            byte[] b;
            if (n.fields.containsKey("notes")) {
                b = Midi.make(nums("notes", null), num("tempo", 120), num("program", 0), num("length", 1));
            } else {
                b = hex(str("hex", ""));
            }
            out.int32(type);
            out.int32(b.length);
            out.bytes(b, 0, b.length);
        }

        /** tag 37 (SpriteSheet): obj(52, no tag) frame table; obj(prefixed) image. */
        void writeSheet() {
            // The frame table is written inline as a new object without a tag byte, so temps is
            // bumped by hand to keep later ids in step. Two frames take 16 numbers and write vs 2
            // before them.
            int[] t = nums("frames", null);
            if (t == null || t.length % 8 != 0 || t.length == 0) {
                throw err("frames= takes 8 numbers per frame: srcX,srcY,w,h,offX,offY,frameW,frameH");
            }
            out.vs(0);          // table: a new object
            w.temps++;
            out.vs(t.length / 8);
            for (int i = 0; i < t.length; i++) {
                out.vs(t[i]);
            }
            obj("image", 21, true);
        }

        /** A sheet of text icons: one frame per label, stacked, drawn in the pixel font (frame 0 may be blank). */
        void writeIconSheet() {
            // Labels come from labels=, or from the language's own key when one is given, such as
            // fr= in the French body. Frame i starts at y = i * fh, and its text is centred: in a
            // 40 by 16 frame the label "OK", 11 pixels wide, starts at x = 14, y = 4.
            List<Value> labels = list("labels");
            if (n.fields.containsKey(lang())) {
                labels = list(lang());
            }
            int fw = need("w");
            int fh = need("h");
            int[] color = nums("color", new int[] {255, 255, 255});
            Img img = new Img(fw, fh * labels.size());
            int[] bg = nums("fill", null);
            if (bg != null) {
                img.fill(argb(bg, this));
            }
            int[] table = new int[labels.size() * 8];
            for (int i = 0; i < labels.size(); i++) {
                Value v = labels.get(i);
                if (v.kind != Value.STR) {
                    throw err("labels= takes strings");
                }
                int tw = PixelFont.width(v.str, 1);
                PixelFont.draw(img, v.str, (fw - tw) / 2, i * fh + (fh - 7) / 2, 1, argb(color, this));
                int[] f = {0, i * fh, fw, fh, 0, 0, fw, fh};
                System.arraycopy(f, 0, table, i * 8, 8);
            }
            // Two objects are opened by hand here, the frame table without a tag byte and the
            // image with tag 91, so temps grows by two.
            out.vs(0);
            w.temps++;
            out.vs(table.length / 8);
            for (int i = 0; i < table.length; i++) {
                out.vs(table[i]);
            }
            out.vs(0);
            w.temps++;
            out.u8(91);
            writeImage(img);
        }

        /**
         * tag 36 (BitmapFont), generated from the pixel font: obj(prefixed 51 GlyphTable: glyph table, int32, 17 bytes meta);
         * obj(prefixed 37 SpriteSheet: table null (the GlyphTable's replaces it), image); three null decorations.
         */
        void writeFont() {
            // Each cell is 5 by 7 pixels times scale plus a one-pixel gap, and one pixel more with
            // a shadow, with 16 cells to a row. At scale 1 without shadow, 121 codes fill 8 rows
            // of 6 by 8 cells, an image of 96 by 64.
            int scale = num("scale", 1);
            int[] color = nums("color", new int[] {255, 255, 255});
            int[] shadow = nums("shadow", null);
            int[] codes = PixelFont.codes();
            int cols = 16;
            int cw = 5 * scale + 1 + (shadow != null ? 1 : 0);
            int ch = 7 * scale + 1 + (shadow != null ? 1 : 0);
            int rows = (codes.length + cols - 1) / cols;
            Img img = new Img(cols * cw, rows * ch);
            int[] table = new int[codes.length * 8];
            for (int i = 0; i < codes.length; i++) {
                int x = (i % cols) * cw;
                int y = (i / cols) * ch;
                String s = String.valueOf((char) codes[i]);
                if (shadow != null) {
                    PixelFont.draw(img, s, x + 1, y + 1, scale, argb(shadow, this));
                }
                PixelFont.draw(img, s, x, y, scale, argb(color, this));
                int gw = 5 * scale + (shadow != null ? 1 : 0);
                int gh = 7 * scale + (shadow != null ? 1 : 0);
                // One eight-number record per glyph. The seventh number is 6 * scale, the same
                // step draw uses between characters, and the last is the character code.
                int[] g = {x, y, gw, gh, 0, scale, 6 * scale, codes[i]};
                System.arraycopy(g, 0, table, i * 8, 8);
            }
            // GlyphTable (tag 51, prefixed)
            out.vs(0);
            // Each vs(0) in this method opens a new object by hand, so temps is bumped each time:
            // glyph table object, glyph table, sheet, image.
            w.temps++;
            out.u8(51);
            out.vs(0);          // glyph table, tag 52 without tag byte
            w.temps++;
            out.vs(table.length / 8);
            for (int i = 0; i < table.length; i++) {
                out.vs(table[i]);
            }
            out.int32(0);
            byte[] meta = new byte[17];
            meta[0] = 0;                        // format; > 3 would add a kerning table (tag 111, no reader)
            meta[1] = (byte) (9 * scale);       // line height (getLineHeight)
            meta[2] = (byte) scale;             // bottom padding: a label is lines * [1] - [2] high
            meta[3] = (byte) (8 * scale);       // baseline, to line up mixed fonts
            out.bytes(meta, 0, 17);
            // SpriteSheet (tag 37, prefixed): its table is replaced by the GlyphTable's
            out.vs(0);
            w.temps++;
            out.u8(37);
            // vs(1) writes a null frame table for the sheet; the vs(0) with tag 91 that follows
            // starts its image.
            out.vs(1);
            out.vs(0);
            w.temps++;
            out.u8(91);
            writeImage(img);
            // no top, bottom or middle decoration
            out.vs(1);
            out.vs(1);
            out.vs(1);
        }

        /**
         * tag 91 (PngImage.decode): int32 bodyLen; vs nPalette (0); vs tRNSLen (0); u8 keep (0);
         * 17 bytes IHDR data + CRC; int32 IDAT length; IDAT data + CRC; obj(33, no tag) palette = null.
         */
        void writeImage(Img img) {
            // bodyLen counts the IHDR data and its CRC (17), the IDAT length (4), the IDAT data
            // and its CRC (4), but not the three bytes written before IHDR. 100 bytes of IDAT give
            // 125.
            byte[] ihdr = Png.ihdr(img.w, img.h);
            byte[] idat = Png.idat(img);
            int bodyLen = 17 + 4 + idat.length + 4;
            out.int32(bodyLen);
            out.vs(0);
            out.vs(0);
            out.u8(0);
            out.bytes(ihdr, 0, 13);
            out.int32(Png.crc("IHDR", ihdr));
            out.int32(idat.length);
            out.bytes(idat, 0, idat.length);
            out.int32(Png.crc("IDAT", idat));
            // The palette object that ends the image is null.
            out.vs(1);
        }
    }

    /**
     * Three components give an opaque colour, and a fourth is alpha: 255,0,0 gives 0xFFFF0000 and
     * 255,0,0,128 gives 0x80FF0000.
     */
    static int argb(int[] c, Body b) {
        if (c.length == 3) {
            return 0xFF000000 | (c[0] & 255) << 16 | (c[1] & 255) << 8 | (c[2] & 255);
        }
        if (c.length == 4) {
            return (c[3] & 255) << 24 | (c[0] & 255) << 16 | (c[1] & 255) << 8 | (c[2] & 255);
        }
        throw b.err("a colour is r,g,b or r,g,b,a");
    }

    /** image: w=, h=, fill=r,g,b[,a] (default transparent), border=r,g,b[,a], text="..." at tx=,ty= in color=. */
    static Img makeImage(Node n, Body b) {
        // Without fill= the pixels stay 0, fully transparent. border= colours the outermost rows
        // and columns.
        Img img = new Img(b.need("w"), b.need("h"));
        int[] fill = b.nums("fill", null);
        if (fill != null) {
            img.fill(argb(fill, b));
        }
        int[] border = b.nums("border", null);
        if (border != null) {
            int c = argb(border, b);
            for (int x = 0; x < img.w; x++) {
                img.set(x, 0, c);
                img.set(x, img.h - 1, c);
            }
            for (int y = 0; y < img.h; y++) {
                img.set(0, y, c);
                img.set(img.w - 1, y, c);
            }
        }
        // Text is centred unless tx= or ty= is given. At scale 1 in an image 16 high, ty = (16 -
        // 7) / 2 = 4.
        String text = b.str("text", null);
        if (text != null) {
            int scale = b.num("scale", 1);
            int tw = PixelFont.width(text, scale);
            int tx = b.num("tx", (img.w - tw) / 2);
            int ty = b.num("ty", (img.h - 7 * scale) / 2);
            PixelFont.draw(img, text, tx, ty, scale, argb(b.nums("color", new int[] {255, 255, 255}), b));
        }
        return img;
    }

    /**
     * Spaces are removed first, then each pair of hex digits gives one byte: "ff 00" gives -1 and
     * 0.
     */
    static byte[] hex(String s) {
        s = s.replace(" ", "");
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    // ------------------------------------------------------------------------------------------------------------
    // Images

    static class Img {
        /**
         * Pixels are ARGB ints in row-major order, at index y * w + x.
         */
        final int w, h;
        final int[] argb;

        /**
         * Rejects zero or negative sizes, so a missing or bad w= or h= stops the build instead of
         * writing an empty image.
         */
        Img(int w, int h) {
            if (w <= 0 || h <= 0) {
                throw new IllegalArgumentException("image size " + w + "x" + h);
            }
            this.w = w;
            this.h = h;
            this.argb = new int[w * h];
        }

        void fill(int c) {
            java.util.Arrays.fill(argb, c);
        }

        /**
         * Pixels outside the image are dropped silently, so text and borders may run past the
         * edge.
         */
        void set(int x, int y, int c) {
            if (x >= 0 && y >= 0 && x < w && y < h) {
                argb[y * w + x] = c;
            }
        }
    }

    static class Png {
        /**
         * The 13 IHDR data bytes: width, height, depth and colour type, then zero compression,
         * filter and interlace bytes, as PNG defines.
         */
        static byte[] ihdr(int w, int h) {
            Out o = new Out();
            o.int32(w);
            o.int32(h);
            o.u8(8);    // bit depth
            o.u8(6);    // colour type: RGBA
            o.u8(0);
            o.u8(0);
            o.u8(0);
            return o.toByteArray();
        }

        static byte[] idat(Img img) {
            // Each row starts with filter byte 0 and then holds four bytes per pixel in RGBA order
            // taken from the ARGB int, so 0x80FF0000 becomes FF 00 00 80.
            byte[] raw = new byte[img.h * (1 + 4 * img.w)];
            int p = 0;
            for (int y = 0; y < img.h; y++) {
                raw[p++] = 0;
                for (int x = 0; x < img.w; x++) {
                    int c = img.argb[y * img.w + x];
                    raw[p++] = (byte) (c >> 16);
                    raw[p++] = (byte) (c >> 8);
                    raw[p++] = (byte) c;
                    raw[p++] = (byte) (c >>> 24);
                }
            }
            // Deflater's default zlib wrapper is the stream format PNG requires inside IDAT.
            Deflater d = new Deflater(9);
            d.setInput(raw);
            d.finish();
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            while (!d.finished()) {
                int k = d.deflate(buf);
                o.write(buf, 0, k);
            }
            d.end();
            return o.toByteArray();
        }

        /**
         * CRC-32 over the four type letters, then the data, as PNG chunks require. The long result
         * is cut to its low 32 bits.
         */
        static int crc(String type, byte[] data) {
            CRC32 c = new CRC32();
            for (int i = 0; i < 4; i++) {
                c.update(type.charAt(i));
            }
            c.update(data, 0, data.length);
            return (int) c.getValue();
        }
    }

    // ------------------------------------------------------------------------------------------------------------
    // The pixel font: 5x7 glyphs, one byte per column (bit 0 = top row), ASCII 32..126 and a few Latin-1 letters

    static class PixelFont {
        /**
         * Ten hex digits per character from code 32 to 126 in order, two digits per column.
         */
        static final String ASCII =
                  "0000000000" + "00005F0000" + "0007000700" + "147F147F14" + "242A7F2A12" // space ! " # $
                + "2313086462" + "3649552250" + "0005030000" + "001C224100" + "0041221C00" // % & ' ( )
                + "14083E0814" + "08083E0808" + "0050300000" + "0808080808" + "0060600000" // * + , - .
                + "2010080402" + "3E5149453E" + "00427F4000" + "4261514946" + "2141454B31" // / 0 1 2 3
                + "1814127F10" + "2745454539" + "3C4A494930" + "0171090503" + "3649494936" // 4 5 6 7 8
                + "064949291E" + "0036360000" + "0056360000" + "0814224100" + "1414141414" // 9 : ; < =
                + "0041221408" + "0201510906" + "3249794136" + "7E1111117E" + "7F49494936" // > ? @ A B
                + "3E41414122" + "7F4141221C" + "7F49494941" + "7F09090901" + "3E41415132" // C D E F G
                + "7F0808087F" + "00417F4100" + "2040413F01" + "7F08142241" + "7F40404040" // H I J K L
                + "7F0204027F" + "7F0408107F" + "3E4141413E" + "7F09090906" + "3E4151215E" // M N O P Q
                + "7F09192946" + "4649494931" + "01017F0101" + "3F4040403F" + "1F2040201F" // R S T U V
                + "7F2018207F" + "6314081463" + "0304780403" + "6151494543" + "007F414100" // W X Y Z [
                + "0204081020" + "0041417F00" + "0402010204" + "4040404040" + "0001020400" // \ ] ^ _ `
                + "2054545478" + "7F48444438" + "3844444420" + "384444487F" + "3854545418" // a b c d e
                + "087E090102" + "0C5252523E" + "7F08040478" + "00447D4000" + "2040443D00" // f g h i j
                + "007F102844" + "00417F4000" + "7C04180478" + "7C08040478" + "3844444438" // k l m n o
                + "7C14141408" + "081414187C" + "7C08040408" + "4854545420" + "043F444020" // p q r s t
                + "3C4040207C" + "1C2040201C" + "3C4030403C" + "4428102844" + "0C5050503C" // u v w x y
                + "4464544C44" + "0008364100" + "00007F0000" + "0041360800" + "0201020402"; // z { | } ~

        // extra letters: code, then 5 column bytes
        // (capitals with an accent are 5 rows high, the accent on the top row)
        static final int[][] EXTRA = {
            {0xA1, 0x00, 0x00, 0x7A, 0x00, 0x00},   // inverted exclamation mark
            {0xBF, 0x30, 0x48, 0x45, 0x40, 0x20},   // inverted question mark
            {0xC1, 0x78, 0x14, 0x15, 0x15, 0x78},   // A acute
            {0xC8, 0x7C, 0x55, 0x55, 0x54, 0x44},   // E grave
            {0xC9, 0x7C, 0x54, 0x55, 0x55, 0x44},   // E acute
            {0xCD, 0x00, 0x44, 0x7D, 0x45, 0x00},   // I acute
            {0xD3, 0x38, 0x44, 0x45, 0x45, 0x38},   // O acute
            {0xE0, 0x20, 0x55, 0x56, 0x54, 0x78},   // a grave
            {0xE1, 0x20, 0x54, 0x56, 0x55, 0x78},   // a acute
            {0xE4, 0x20, 0x55, 0x54, 0x55, 0x78},   // a diaeresis
            {0xE7, 0x18, 0x24, 0x64, 0x24, 0x00},   // c cedilla
            {0xE8, 0x38, 0x55, 0x56, 0x54, 0x18},   // e grave
            {0xE9, 0x38, 0x54, 0x56, 0x55, 0x18},   // e acute
            {0xEA, 0x38, 0x56, 0x55, 0x56, 0x18},   // e circumflex
            {0xEC, 0x00, 0x45, 0x7E, 0x40, 0x00},   // i grave
            {0xED, 0x00, 0x44, 0x7E, 0x41, 0x00},   // i acute
            {0xEE, 0x00, 0x46, 0x7D, 0x42, 0x00},   // i circumflex
            {0xF1, 0x7C, 0x0A, 0x05, 0x06, 0x79},   // n tilde
            {0xF3, 0x38, 0x44, 0x46, 0x45, 0x38},   // o acute
            {0xF4, 0x38, 0x46, 0x45, 0x46, 0x38},   // o circumflex
            {0xF6, 0x38, 0x45, 0x44, 0x45, 0x38},   // o diaeresis
            {0xF9, 0x3C, 0x41, 0x42, 0x20, 0x7C},   // u grave
            {0xFA, 0x3C, 0x40, 0x42, 0x21, 0x7C},   // u acute
            {0xFC, 0x3C, 0x41, 0x40, 0x21, 0x7C},   // u diaeresis
            {0x2074, 0x64, 0x3C, 0x1F, 0x3C, 0x64}, // superscript four: the filled star of the star rows
            {0x2081, 0x64, 0x3C, 0x03, 0x3C, 0x64}, // subscript one: the empty star
        };

        /**
         * The 95 codes 32..126 in order, then the EXTRA codes. This order fixes each glyph's cell
         * in writeFont's image and its record in the glyph table.
         */
        static int[] codes() {
            int[] c = new int[95 + EXTRA.length];
            for (int i = 0; i < 95; i++) {
                c[i] = 32 + i;
            }
            for (int i = 0; i < EXTRA.length; i++) {
                c[95 + i] = EXTRA[i][0];
            }
            return c;
        }

        /**
         * For ASCII the column's two digits start at (code - 32) * 10 + col * 2, so 'A' (65)
         * column 0 starts at digit 330. Codes in neither table fall back to the '?' glyph.
         */
        static int column(int code, int col) {
            if (code >= 32 && code <= 126) {
                int i = (code - 32) * 10 + col * 2;
                return Integer.parseInt(ASCII.substring(i, i + 2), 16);
            }
            for (int i = 0; i < EXTRA.length; i++) {
                if (EXTRA[i][0] == code) {
                    return EXTRA[i][1 + col];
                }
            }
            return column('?', col);
        }

        /**
         * Characters step 6 * scale and the final gap is dropped: "AB" is 11 pixels wide at scale
         * 1 and 22 at scale 2.
         */
        static int width(String s, int scale) {
            return s.length() == 0 ? 0 : s.length() * 6 * scale - scale;
        }

        /**
         * Each set bit becomes a scale by scale block. Row 0 is bit 0, so glyphs are drawn from y0
         * downward.
         */
        static void draw(Img img, String s, int x0, int y0, int scale, int color) {
            for (int k = 0; k < s.length(); k++) {
                int gx = x0 + k * 6 * scale;
                for (int col = 0; col < 5; col++) {
                    int bits = column(s.charAt(k), col);
                    for (int row = 0; row < 7; row++) {
                        if ((bits >> row & 1) != 0) {
                            for (int dy = 0; dy < scale; dy++) {
                                for (int dx = 0; dx < scale; dx++) {
                                    img.set(gx + col * scale + dx, y0 + row * scale + dy, color);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // ------------------------------------------------------------------------------------------------------------
    // Sounds: a format-0 standard MIDI file playing the given notes one after another

    static class Midi {
        /** notes: MIDI note numbers (0 = rest), each `length` quarter notes long, at `tempo` bpm, on `program`. */
        static byte[] make(int[] notes, int tempo, int program, int length) {
            // The track starts with a tempo meta event and a program change at delta 0. Each note
            // is then a note-on and a note-off on channel 0 at velocity 100, and rests (note 0)
            // only lengthen the wait before the next note. At tempo 120 a quarter note is 60000000
            // / 120 = 500000 microseconds.
            Out t = new Out();
            int usPerQuarter = 60000000 / tempo;
            t.u8(0);
            t.u8(0xFF);
            t.u8(0x51);
            t.u8(3);
            t.u8(usPerQuarter >> 16);
            t.u8(usPerQuarter >> 8);
            t.u8(usPerQuarter);
            t.u8(0);
            t.u8(0xC0);
            t.u8(program);
            // 96 ticks per quarter note, matching the header's division, so length 2 gives 192
            // ticks per note.
            int ticks = 96 * length;
            int wait = 0;
            for (int i = 0; i < notes.length; i++) {
                if (notes[i] == 0) {
                    wait += ticks;
                    continue;
                }
                varLen(t, wait);
                t.u8(0x90);
                t.u8(notes[i]);
                t.u8(100);
                varLen(t, ticks);
                t.u8(0x80);
                t.u8(notes[i]);
                t.u8(0);
                wait = 0;
            }
            // Rest time left over goes before the end-of-track event, so trailing rests still take
            // their time.
            varLen(t, wait);
            t.u8(0xFF);
            t.u8(0x2F);
            t.u8(0);
            byte[] track = t.toByteArray();
            // MThd with length 6, format 0, one track and 96 ticks per quarter note, then the MTrk
            // chunk with its length and the track bytes.
            Out f = new Out();
            f.bytes("MThd".getBytes(), 0, 4);
            f.int32(6);
            f.s16(0);
            f.s16(1);
            f.s16(96);
            f.bytes("MTrk".getBytes(), 0, 4);
            f.int32(track.length);
            f.bytes(track, 0, track.length);
            return f.toByteArray();
        }

        /**
         * Builds buf with the highest seven-bit group in its lowest byte, and every group but the
         * lowest carries 0x80. Writing from the low end therefore emits the groups from high to
         * low: 200 gives buf 0x4881 and writes 0x81, then 0x48.
         */
        static void varLen(Out o, int v) {
            int buf = v & 0x7F;
            while ((v >>= 7) > 0) {
                buf <<= 8;
                buf |= (v & 0x7F) | 0x80;
            }
            while (true) {
                o.u8(buf);
                if ((buf & 0x80) != 0) {
                    buf >>>= 8;
                } else {
                    break;
                }
            }
        }
    }
}
