package net.fenledex.mentionalert.mention;

import org.bukkit.permissions.Permissible;

/**
 * A named mention group: online players holding {@code permission} are
 * pinged when somebody mentions {@code @name} (e.g. {@code @staff}).
 */
public record MentionGroup(String name, String permission, String usePermission) {

    /** Whether the given sender may mention this group. */
    public boolean canUse(Permissible sender) {
        return usePermission == null || usePermission.isBlank()
                || sender.hasPermission(usePermission);
    }
}
