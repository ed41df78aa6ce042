// Stands in for the host's proxy that passes a view's events to the form plugins registered on it.
package kd.bos.form.plugin;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import kd.bos.form.events.BeforeDoCheckDataPermissionArgs;

public class FormViewPluginProxy {

    private final List<Consumer<BeforeDoCheckDataPermissionArgs>> beforeCheckDataPermissionPlugins = new ArrayList<>();

    public void registerPlugin(final Consumer<BeforeDoCheckDataPermissionArgs> plugin) {
        this.beforeCheckDataPermissionPlugins.add(plugin);
    }

    public void fireBeforeCheckDataPermission(final BeforeDoCheckDataPermissionArgs args) {
        this.beforeCheckDataPermissionPlugins.forEach(plugin -> plugin.accept(args));
    }
}
