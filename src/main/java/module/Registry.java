/*
 * The component registry that RegistersComponents hands to a module registering its components;
 * the files name it as a parameter type only.
 */
package module;

public class Registry {
}
