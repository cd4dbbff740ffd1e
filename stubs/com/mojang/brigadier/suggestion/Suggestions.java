// Stand-in for Brigadier's Suggestions (Brigadier can't be had here): a sorted list of completions.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class Suggestions {
    private final List<Suggestion> list;

    public Suggestions(List<Suggestion> list) {
        // Brigadier's constructor keeps the list as given. This one drops repeated start-and-text
        // pairs and sorts by lower-cased text.
        Map<String, Suggestion> unique = new LinkedHashMap<>();
        for (Suggestion s : list) unique.putIfAbsent(s.getStart() + ":" + s.getText(), s);
        List<Suggestion> sorted = new ArrayList<>(unique.values());
        sorted.sort(Comparator.comparing((Suggestion s) -> s.getText().toLowerCase()));
        this.list = List.copyOf(sorted);
    }

    public boolean isEmpty() { return list.isEmpty(); }

    public static CompletableFuture<Suggestions> empty() { return CompletableFuture.completedFuture(new Suggestions(List.of())); }

    public static Suggestions merge(Collection<Suggestions> all) {
        List<Suggestion> joined = new ArrayList<>();
        for (Suggestions s : all) joined.addAll(s.list);
        return new Suggestions(joined);
    }

    @Override
    public String toString() { return list.toString(); }
}
