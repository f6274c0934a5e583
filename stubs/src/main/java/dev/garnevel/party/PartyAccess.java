// Stand-in for the party mod's join rule of a party.
package dev.garnevel.party;

public enum PartyAccess {
    PUBLIC,
    PASSWORD
}
