// Stand-in for the game's resource id command argument.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceLocation;

public class ResourceLocationArgument implements ArgumentType<ResourceLocation> {
    public static ResourceLocationArgument id() { return new ResourceLocationArgument(); }

    public static ResourceLocation getId(CommandContext<CommandSourceStack> context, String name) {
        return context.getArgument(name, ResourceLocation.class);
    }

    @Override
    public ResourceLocation parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        String text = reader.readToken();
        ResourceLocation id = ResourceLocation.tryParse(text);
        if (id == null) {
            reader.setCursor(start);
            // Throws a plain message in this stub, where the game raises its translatable
            // invalid-id error.
            throw reader.error("Invalid ID: " + text);
        }
        return id;
    }
}
