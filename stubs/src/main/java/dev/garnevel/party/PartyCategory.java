// Stand-in for the party mod's party category.
package dev.garnevel.party;

public enum PartyCategory {
    OTHER
}
