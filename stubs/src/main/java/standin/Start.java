// The start of the stand-in host: loads the mod as the loader would (client dist with its integrated
// server), starts the server on a world folder, then runs one player action a line from standard input
// and prints what the players receive.
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class Start {
    private static final Map<UUID, ServerPlayer> SEEN = new LinkedHashMap<>();
    // Counted per connection: a rejoin opens a new connection with its own lines (a respawn keeps it).
    private static final Map<Object, Integer> PRINTED = new IdentityHashMap<>();
    private static final Map<Object, Integer> PRINTED_OVERLAY = new IdentityHashMap<>();
    private static final Set<Object> KICKED = new HashSet<>();
    private static ServerPlayer local;
    /** The player an `as NAME LINE` acts as while its line runs, else null (the local player acts). */
    private static ServerPlayer acting;
    private static int sentPrinted;

    public static void main(String[] args) throws Exception {
        // The event bus logs through log4j's API alone: its simple logger, without the missing-core warning.
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        Host.start(Path.of(args.length > 0 ? args[0] : "run/world"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            try {
                if (!run(line)) break;
            } catch (RuntimeException e) {
                System.out.println("! " + e);
            }
            printReceived();
        }
        if (Host.server != null) Host.server.stop();
        printReceived();
    }

    /** Runs one input line; false on stop. */
    static boolean run(String line) {
        String[] w = line.split(" +");
        switch (w[0]) {
            case "join" -> {
                ServerPlayer p = Host.join(w[1]);
                if (p != null) {
                    SEEN.put(p.getUUID(), p);
                    if (local == null) local = p;
                }
            }
            case "leave" -> Host.leave(player(w[1]));
            case "op" -> Host.server.getPlayerList().op(player(w[1]).getGameProfile());
            case "as" -> {
                // The player name is searched from index 2 so that the "as" word itself is
                // skipped; for "as Bob give stone", rest is "give stone". A slash line runs as
                // Bob's command. Any other line runs again with acting set, and the finally block
                // clears it even when that line throws.
                String rest = line.substring(line.indexOf(w[1], 2) + w[1].length()).trim();
                if (rest.startsWith("/")) Host.command(player(w[1]), rest);
                else {
                    acting = player(w[1]);
                    try {
                        return run(rest);
                    } finally {
                        acting = null;
                    }
                }
            }
            case "tick" -> Host.tick(w.length > 1 ? Integer.parseInt(w[1]) : 1);
            case "give" -> {
                actor().getInventory().add(new ItemStack(item(w[1]), w.length > 2 ? Integer.parseInt(w[2]) : 1));
                ClientBoot.sync();
            }
            case "use" -> System.out.println("  " + (w.length == 4
                    ? Host.useOn(actor(), new BlockPos(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3])))
                    : Host.use(actor())));
            case "hit" -> Host.attack(actor(), entity(w[1]));
            case "interact" -> System.out.println("  " + Host.interact(actor(), entity(w[1])));
            case "break" -> System.out.println("  " + Host.breakBlock(actor(), new BlockPos(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]))));
            case "craft" -> Host.craft(local(), new ItemStack(item(w[1]), w.length > 2 ? Integer.parseInt(w[2]) : 1), new SimpleContainer(9));
            case "toss" -> Host.toss(actor());
            case "select" -> {
                actor().getInventory().selected = Integer.parseInt(w[1]);
                ClientBoot.sync();
            }
            case "grid" -> grid(w);
            case "health" -> {
                net.minecraft.world.entity.LivingEntity e = (net.minecraft.world.entity.LivingEntity) (w.length > 1 ? entity(w[1]) : actor());
                System.out.println("  health " + e.getHealth() + " / " + e.getMaxHealth());
            }
            case "pickup" -> {
                ServerPlayer p = actor();
                net.minecraft.world.entity.item.ItemEntity nearest = null;
                for (Entity e : p.serverLevel().getAllEntities()) {
                    if (e instanceof net.minecraft.world.entity.item.ItemEntity it && it.isAlive() && (nearest == null || p.distanceToSqr(it) < p.distanceToSqr(nearest))) nearest = it;
                }
                if (nearest == null) System.out.println("  no item on the ground");
                else {
                    ItemStack before = nearest.getItem().copy();
                    Host.pickUp(p, nearest);
                    System.out.println("  " + (nearest.isAlive() ? "left on the ground: " + nearest.getItem() : "picked up: " + before));
                }
            }
            case "inv" -> {
                var inv = actor().getInventory();
                for (int i = 0; i < inv.getContainerSize(); i++) if (!inv.getItem(i).isEmpty()) {
                    var held = inv.getItem(i).get(net.minecraft.core.component.DataComponents.CONTAINER);
                    System.out.println("  " + i + ": " + inv.getItem(i) + (held == null ? "" : " holding " + held.nonEmptyItems()));
                }
            }
            case "slot" -> {
                Host.clickSlot(local(), Integer.parseInt(w[1]), w.length > 2 && w[2].equals("right") ? 1 : 0,
                        w.length > 2 && w[2].equals("quick") ? net.minecraft.world.inventory.ClickType.QUICK_MOVE : net.minecraft.world.inventory.ClickType.PICKUP);
                System.out.println("  carried: " + local().containerMenu.getCarried());
            }
            case "type" -> System.out.println("  " + (ClientBoot.typeInto(Integer.parseInt(w[1]), line.substring(line.indexOf(w[1], 5) + w[1].length() + 1))
                    ? "typed" : "no such text field"));
            case "sneak" -> {
                actor().setShiftKeyDown(!actor().isShiftKeyDown());
                ClientBoot.sync();
            }
            case "summon" -> {
                Entity e = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse(w[1])).create(local().level());
                e.moveTo(local().getX() + 2, local().getY(), local().getZ(), 0, 0);
                local().level().addFreshEntity(e);
                System.out.println("  " + e.getName().getString() + " #" + e.getId());
            }
            case "key" -> ClientBoot.pressKey(key(w[1]));
            case "click" -> System.out.println("  " + (w.length == 3 && w[1].matches("\\d+") && w[2].matches("\\d+")
                    ? (ClientBoot.clickPoint(Integer.parseInt(w[1]), Integer.parseInt(w[2])) ? "clicked" : "nothing there")
                    : (ClientBoot.clickButton(line.substring(6)) ? "clicked" : "no such button")));
            case "show" -> show(ClientBoot.render());
            case "stop" -> {
                return false;
            }
            default -> {
                if (line.startsWith("/")) Host.command(local(), line);
                else System.out.println("? " + line);
            }
        }
        return true;
    }

    /** A 3x3 crafting grid filled row by row (ids, "-" empty) with one item each from the local player's inventory; the result is taken, the rest goes back. */
    private static void grid(String[] w) {
        SimpleContainer grid = new SimpleContainer(9);
        var inv = local().getInventory();
        for (int i = 1; i < w.length && i <= 9; i++) {
            if (w[i].equals("-")) continue;
            Item want = item(w[i]);
            for (int s = 0; s < inv.getContainerSize(); s++) {
                if (inv.getItem(s).is(want)) {
                    grid.setItem(i - 1, inv.getItem(s).split(1));
                    break;
                }
            }
        }
        ItemStack crafted = Host.craft(local(), grid);
        System.out.println("  " + (crafted.isEmpty() ? "no recipe matches" : "crafted: " + crafted));
        for (int i = 0; i < 9; i++) if (!grid.getItem(i).isEmpty()) inv.add(grid.getItem(i));
    }

    /** Prints what a frame drew: the screen strings, the textures, the world's strings and render types. */
    private static void show(net.minecraft.client.gui.GuiGraphics g) {
        g.strings.forEach(s -> System.out.println("  " + s));
        System.out.println("  textures: " + runs(g.textures.stream().map(Object::toString).toList()));
        g.worldStrings.forEach(s -> System.out.println("  (world) " + s));
        System.out.println("  world: " + runs(g.worldDraws));
        var cam = net.minecraft.client.Minecraft.getInstance().getEntityRenderDispatcher().camera;
        System.out.printf(Locale.ROOT, "  camera: yaw %.2f pitch %.2f roll %.2f%n", cam.getYRot(), cam.getXRot(), cam.getRoll());
    }

    /** The items joined, each run of equal neighbours written once with its count. */
    private static String runs(List<String> items) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < items.size(); ) {
            int j = i;
            while (j < items.size() && items.get(j).equals(items.get(i))) j++;
            if (out.length() > 0) out.append(", ");
            out.append(items.get(i)).append(j - i > 1 ? " x" + (j - i) : "");
            i = j;
        }
        return out.toString();
    }

    /** The local player, refreshed after a respawn (which makes a new ServerPlayer). */
    private static ServerPlayer local() {
        // A respawn makes a new ServerPlayer, so the player is looked up again by UUID each time,
        // and the field is updated to the current object.
        ServerPlayer now = local == null ? null : Host.server.getPlayerList().getPlayer(local.getUUID());
        if (now == null) throw new IllegalStateException("no local player: join first");
        return local = now;
    }

    /** Who acts on the server: the player of an `as NAME` line, else the local player. */
    private static ServerPlayer actor() {
        return acting != null ? acting : local();
    }

    private static ServerPlayer player(String name) {
        ServerPlayer p = Host.player(name);
        if (p == null) throw new IllegalArgumentException("no player " + name);
        return p;
    }

    private static Entity entity(String name) {
        ServerPlayer p = Host.player(name);
        if (p != null) return p;
        for (Entity e : local().serverLevel().getAllEntities()) {
            if (e.getName().getString().equalsIgnoreCase(name) || name.equals("#" + e.getId())) return e;
        }
        throw new IllegalArgumentException("no entity " + name);
    }

    private static Item item(String id) {
        // An id with no namespace is tried under the mod's namespace first and then under the
        // default one, so "stick" finds the vanilla stick unless the mod registers its own.
        ResourceLocation rl = id.contains(":") ? ResourceLocation.parse(id) : ResourceLocation.fromNamespaceAndPath("extremosinnombre", id);
        Item item = BuiltInRegistries.ITEM.get(rl);
        if (item == Items.AIR && !id.contains(":")) item = BuiltInRegistries.ITEM.get(ResourceLocation.withDefaultNamespace(id));
        if (item == Items.AIR) throw new IllegalArgumentException("no item " + id);
        return item;
    }

    private static int key(String name) {
        String k = name.toUpperCase(Locale.ROOT);
        return switch (k) {
            case "SPACE" -> 32;
            case "ESCAPE", "ESC" -> 256;
            case "ENTER" -> 257;
            // Other names give their first character upper-cased. For letters and digits this
            // equals the GLFW key code, just as 32, 256 and 257 are GLFW's codes for space, escape
            // and enter.
            default -> k.charAt(0);
        };
    }

    /** Prints the chat and action-bar lines each player received since the last call, and disconnects. */
    static void printReceived() {
        if (Host.server != null) {
            for (ServerPlayer p : Host.server.getPlayerList().getPlayers()) SEEN.put(p.getUUID(), p);
        }
        for (ServerPlayer p : SEEN.values()) {
            // A player who has left is no longer in the list, so the last object seen for them is
            // read instead. That way lines and a kick received just before leaving still print.
            ServerPlayer now = Host.server == null ? null : Host.server.getPlayerList().getPlayer(p.getUUID());
            ServerPlayer source = now != null ? now : p;
            String name = p.getGameProfile().getName();
            print(name, "", source.connection.getChat(), PRINTED, source.connection);
            print(name, "(action bar) ", source.connection.getOverlay(), PRINTED_OVERLAY, source.connection);
            // KICKED holds connections whose disconnect has already been printed, so each one is
            // reported once.
            if (source.connection.getDisconnectReason() != null && KICKED.add(source.connection)) {
                System.out.println("[" + name + "] disconnected: " + source.connection.getDisconnectReason().getString());
            }
        }
        // What the local client sent to the server (key presses, screen buttons), in order.
        for (; sentPrinted < Network.SENT_TO_SERVER.size(); sentPrinted++) {
            Network.Sent sent = Network.SENT_TO_SERVER.get(sentPrinted);
            ServerPlayer from = SEEN.get(sent.sender());
            System.out.println("[" + (from == null ? "?" : from.getGameProfile().getName()) + " -> server] " + sent.payload());
        }
    }

    private static void print(String name, String prefix, List<Component> lines, Map<Object, Integer> printed, Object id) {
        // The min keeps the start inside the list if the list is now shorter than the count stored
        // for this connection.
        int from = Math.min(printed.getOrDefault(id, 0), lines.size());
        for (int i = from; i < lines.size(); i++) System.out.println("[" + name + "] " + prefix + lines.get(i).getString());
        printed.put(id, lines.size());
    }
}
