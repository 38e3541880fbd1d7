// Stand-in for the game's data loading: the recipe JSON files under data/<namespace>/recipe/ on the classpath, read
// when the server starts, turned into tags and decoded through the codec of the serializer their "type" names;
// the same reader serves the biome modifiers (NaturalSpawner).
package standin;

import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;

public final class Recipes {
    /** The loaded recipes by id (namespace:file name). */
    public static final Map<ResourceLocation, Recipe<?>> LOADED = new LinkedHashMap<>();

    private Recipes() {
    }

    /** Reads every data/<namespace>/recipe/*.json on the classpath (a recipe of an unknown type is an error). */
    public static void load() {
        LOADED.clear();
        readAll("recipe").forEach((id, tag) -> {
            RecipeSerializer<?> serializer = BuiltInRegistries.RECIPE_SERIALIZER.get(ResourceLocation.parse(tag.getString("type")));
            // An unknown type stops the whole load here, while the game's recipe manager logs a
            // parsing error and skips only that recipe.
            if (serializer == null) throw new IllegalStateException("Recipe " + id + " has an unknown type " + tag.getString("type"));
            LOADED.put(id, serializer.codec().decode(tag));
        });
    }

    /** Every data/<namespace>/<folder>/*.json on the classpath, read into tags, by id (namespace:file name). */
    static Map<ResourceLocation, CompoundTag> readAll(String folder) {
        Map<ResourceLocation, CompoundTag> out = new LinkedHashMap<>();
        try {
            for (URL url : Collections.list(Recipes.class.getClassLoader().getResources("data"))) {
                URI uri = url.toURI();
                if (uri.getScheme().equals("jar")) {
                    FileSystem fs;
                    try {
                        fs = FileSystems.newFileSystem(uri, Map.of());
                    } catch (FileSystemAlreadyExistsException e) {
                        fs = FileSystems.getFileSystem(uri);
                    }
                    readFrom(fs.getPath("data"), folder, out);
                } else {
                    readFrom(Path.of(uri), folder, out);
                }
            }
        } catch (IOException | java.net.URISyntaxException e) {
            throw new IllegalStateException("Cannot read data/*/" + folder, e);
        }
        return out;
    }

    private static void readFrom(Path data, String folder, Map<ResourceLocation, CompoundTag> out) throws IOException {
        List<Path> files;
        try (Stream<Path> walk = Files.walk(data)) {
            // Only files directly inside data/<namespace>/<folder> pass, while the game also reads
            // subfolders and puts their path into the id.
            files = walk.filter(p -> p.toString().endsWith(".json") && data.relativize(p).getNameCount() > 2
                    && data.relativize(p.getParent()).subpath(1, data.relativize(p.getParent()).getNameCount()).toString().replace('\\', '/').equals(folder))
                    .sorted().toList();
        }
        for (Path file : files) {
            String ns = data.relativize(file).getName(0).toString();
            String name = file.getFileName().toString().replace(".json", "");
            out.put(ResourceLocation.fromNamespaceAndPath(ns, name), (CompoundTag) new Json(Files.readString(file)).value());
        }
    }

    /** A plain JSON reader giving tags: object → compound, array → list, string, integer, decimal, boolean → byte. */
    private static final class Json {
        private final String s;
        private int i;

        Json(String s) { this.s = s; }

        Tag value() {
            skip();
            char c = s.charAt(i);
            if (c == '{') {
                CompoundTag tag = new CompoundTag();
                i++;
                while (skip() != '}') {
                    String key = string();
                    skip();
                    i++; // ':'
                    tag.put(key, value());
                    if (skip() == ',') i++;
                }
                i++;
                return tag;
            }
            if (c == '[') {
                ListTag list = new ListTag();
                i++;
                while (skip() != ']') {
                    list.add(value());
                    if (skip() == ',') i++;
                }
                i++;
                return list;
            }
            if (c == '"') return StringTag.valueOf(string());
            if (s.startsWith("true", i) || s.startsWith("false", i)) {
                boolean b = s.startsWith("true", i);
                i += b ? 4 : 5;
                return ByteTag.valueOf(b);
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            String n = s.substring(start, i);
            return n.matches("-?\\d+") ? IntTag.valueOf(Integer.parseInt(n)) : DoubleTag.valueOf(Double.parseDouble(n));
        }

        private String string() {
            StringBuilder out = new StringBuilder();
            for (i++; s.charAt(i) != '"'; i++) {
                char c = s.charAt(i);
                if (c == '\\') {
                    c = s.charAt(++i);
                    if (c == 'u') {
                        c = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16);
                        i += 4;
                    } else if (c == 'n') {
                        c = '\n';
                    } else if (c == 't') {
                        c = '\t';
                    }
                }
                out.append(c);
            }
            i++;
            return out.toString();
        }

        private char skip() {
            while (Character.isWhitespace(s.charAt(i))) i++;
            return s.charAt(i);
        }
    }
}
