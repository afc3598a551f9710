/*
 * Joins RegistersComponents and AppliesOptions; ModuleParser.parseModule accepts only instances
 * of this type.
 */
package module;

@Deprecated
public interface GlideModule extends RegistersComponents, AppliesOptions {
}
