/*
 * Enumerates three lifetime kinds: Single, Factory and Scoped.
 */
package app.config

enum class Lifetime {
  Single,

  Factory,

  Scoped,
}
