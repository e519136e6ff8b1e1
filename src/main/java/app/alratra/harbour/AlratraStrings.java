package app.alratra.harbour;

import android.content.Context;
import android.icu.text.PluralRules;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * On-device translation: a catalogue of keyed strings in every language the app knows about, with the active language taken from the saved choice or the device.
 */
public final class AlratraStrings {

    /** Language codes the catalogue ships, in the order each entry lists its translations. */
    static final String[] LANGS = {"en", "de", "es", "fr", "it", "nl", "pl"};

    // key -> translations, one per language in LANGS, in that order
    private static final Map<String, String[]> TRANSLATIONS = new HashMap<>();

    /**
     * The varargs array is stored as given, so its order must match LANGS: index 0 is English, 1
     * German, and so on to 6 Polish. A second put for the same key replaces the first. This method
     * is private and only called from the static block, so the map is complete once class
     * initialisation ends, before any lookup can run.
     */
    private static void put(final String key, final String... perLanguage) {
        TRANSLATIONS.put(key, perLanguage);
    }

    static {
        // Each entry needs all seven languages.
        //
        // buttons.appsToBlock — "Apps to block"
        put("buttons.appsToBlock",
                "Apps to block", "Apps zum Blockieren", "Apps a bloquear", "Applications à bloquer", "App da bloccare", "Apps om te blokkeren", "Aplikacje do zablokowania");
        // buttons.done — "Done"
        put("buttons.done",
                "Done", "Fertig", "Hecho", "Terminé", "Fatto", "Klaar", "Gotowe");
        // buttons.notYet — "Not yet"
        put("buttons.notYet",
                "Not yet", "Noch nicht", "Todavía no", "Pas encore", "Non ancora", "Nog niet", "Jeszcze nie");
        // common.today — "Today"
        put("common.today",
                "Today", "Heute", "Hoy", "Aujourd'hui", "Oggi", "Vandaag", "Dziś");
        // focus.focusSession — "Focus session"
        put("focus.focusSession",
                "Focus session", "Fokussitzung", "Sesión de concentración", "Session de concentration", "Sessione di concentrazione", "Focussessie", "Sesja skupienia");
        // site.terms.foot.back — "Back to Alratra"
        put("site.terms.foot.back",
                "Back to Alratra", "Zurück zu Alratra", "Volver a Alratra", "Retour à Alratra", "Torna a Alratra", "Terug naar Alratra", "Powrót do Alratra");
        // v2.android.appsBlocked.few — "{count} apps blocked"
        put("v2.android.appsBlocked.few",
                "{count} apps blocked", "{count} Apps gesperrt", "{count} aplicaciones bloqueadas", "{count} applications bloquées", "{count} app bloccate", "{count} apps geblokkeerd", "{count} aplikacje zablokowane");
        // v2.android.appsBlocked.many — "{count} apps blocked"
        put("v2.android.appsBlocked.many",
                "{count} apps blocked", "{count} Apps gesperrt", "{count} aplicaciones bloqueadas", "{count} applications bloquées", "{count} app bloccate", "{count} apps geblokkeerd", "{count} aplikacji zablokowanych");
        // v2.android.appsBlocked.one — "{count} app blocked"
        put("v2.android.appsBlocked.one",
                "{count} app blocked", "{count} App gesperrt", "{count} aplicación bloqueada", "{count} application bloquée", "{count} app bloccata", "{count} app geblokkeerd", "{count} aplikacja zablokowana");
        // v2.android.appsBlocked.other — "{count} apps blocked"
        put("v2.android.appsBlocked.other",
                "{count} apps blocked", "{count} Apps gesperrt", "{count} aplicaciones bloqueadas", "{count} applications bloquées", "{count} app bloccate", "{count} apps geblokkeerd", "{count} aplikacji zablokowanych");
        // v2.android.buildings.few — "{count} buildings in your harbour"
        put("v2.android.buildings.few",
                "{count} buildings in your harbour", "{count} Gebäude in deinem Hafen", "{count} edificios en tu puerto", "{count} bâtiments dans votre port", "{count} edifici nel tuo porto", "{count} gebouwen in uw haven", "{count} budynki w twoim porcie");
        // v2.android.buildings.many — "{count} buildings in your harbour"
        put("v2.android.buildings.many",
                "{count} buildings in your harbour", "{count} Gebäude in deinem Hafen", "{count} edificios en tu puerto", "{count} bâtiments dans votre port", "{count} edifici nel tuo porto", "{count} gebouwen in uw haven", "{count} budynków w twoim porcie");
        // v2.android.buildings.one — "One building in your harbour"
        put("v2.android.buildings.one",
                "One building in your harbour", "Ein Gebäude in deinem Hafen", "Un edificio en tu puerto", "Un bâtiment dans votre port", "Un edificio nel tuo porto", "Eén gebouw in uw haven", "Jeden budynek w twoim porcie");
        // v2.android.buildings.other — "{count} buildings in your harbour"
        put("v2.android.buildings.other",
                "{count} buildings in your harbour", "{count} Gebäude in deinem Hafen", "{count} edificios en tu puerto", "{count} bâtiments dans votre port", "{count} edifici nel tuo porto", "{count} gebouwen in uw haven", "{count} budynków w twoim porcie");
        // v2.android.channelNext — "What is next"
        put("v2.android.channelNext",
                "What is next", "Was als Nächstes kommt", "Lo siguiente", "La suite", "Cosa viene dopo", "Wat er nu komt", "Co dalej");
        // v2.android.channelNextDesc — "The next thing in your day, on the lock screen. Quiet: no sound and no vibration."
        put("v2.android.channelNextDesc",
                "The next thing in your day, on the lock screen. Quiet: no sound and no vibration.", "Das Nächste in deinem Tag, auf dem Sperrbildschirm. Still: kein Ton und keine Vibration.", "Lo siguiente de tu día, en la pantalla de bloqueo. Silencioso: sin sonido ni vibración.", "La prochaine chose de ta journée, sur l’écran de verrouillage. Discret : ni son ni vibration.", "La prossima cosa della giornata, sulla schermata di blocco. Silenziosa: niente suono né vibrazione.", "Het volgende in je dag, op het vergrendelscherm. Stil: geen geluid en geen trilling.", "Kolejna rzecz w twoim dniu, na ekranie blokady. Cicho: bez dźwięku i wibracji.");
        // v2.android.channelRemindDesc — "Brings you back while a session is running. Gets through Do Not Disturb, because Alratra is what switched it on."
        put("v2.android.channelRemindDesc",
                "Brings you back while a session is running. Gets through Do Not Disturb, because Alratra is what switched it on.", "Holt dich zurück, solange eine Sitzung läuft. Kommt durch Bitte nicht stören, weil Alratra es eingeschaltet hat.", "Te trae de vuelta mientras hay una sesión en marcha. Pasa a través de No molestar, porque fue Alratra quien lo activó.", "Vous ramène pendant une séance. Passe à travers Ne pas déranger, car c'est Alratra qui l'a activé.", "Ti riporta indietro mentre è in corso una sessione. Supera Non disturbare, perché è stato Alratra ad attivarlo.", "Haalt u terug zolang er een sessie loopt. Komt door Niet storen heen, omdat Alratra het heeft aangezet.", "Przywołuje cię w trakcie sesji. Przechodzi przez Nie przeszkadzać, bo to Alratra je włączył.");
        // v2.android.channelSessionDesc — "Shown only while a session is running."
        put("v2.android.channelSessionDesc",
                "Shown only while a session is running.", "Wird nur angezeigt, solange eine Sitzung läuft.", "Solo se muestra mientras hay una sesión en marcha.", "Affichée uniquement pendant une séance.", "Mostrata solo mentre è in corso una sessione.", "Alleen zichtbaar zolang er een sessie loopt.", "Widoczne tylko w trakcie sesji.");
        // v2.android.chooseApps — "Choose apps"
        put("v2.android.chooseApps",
                "Choose apps", "Apps auswählen", "Elegir aplicaciones", "Choisir des applications", "Scegli le app", "Apps kiezen", "Wybierz aplikacje");
        // v2.android.crashBody — "Sending this text is the fastest way to get it fixed. It contains the error and your device model, and nothing else."
        put("v2.android.crashBody",
                "Sending this text is the fastest way to get it fixed. It contains the error and your device model, and nothing else.", "Diesen Text zu senden ist der schnellste Weg, es beheben zu lassen. Er enthält den Fehler und dein Gerätemodell, sonst nichts.", "Enviar este texto es la forma más rápida de que se arregle. Contiene el error y el modelo de tu dispositivo, y nada más.", "Envoyer ce texte est le moyen le plus rapide de le faire corriger. Il contient l'erreur et le modèle de votre appareil, rien d'autre.", "Inviare questo testo è il modo più rapido per farlo sistemare. Contiene l'errore e il modello del tuo dispositivo, nient'altro.", "Deze tekst sturen is de snelste manier om het te laten oplossen. Hij bevat de fout en uw toestelmodel, en verder niets.", "Wysłanie tego tekstu to najszybszy sposób, by to naprawić. Zawiera błąd i model urządzenia, nic więcej.");
        // v2.android.crashOpen — "Try opening Alratra anyway"
        put("v2.android.crashOpen",
                "Try opening Alratra anyway", "Alratra trotzdem öffnen", "Intentar abrir Alratra de todos modos", "Essayer d'ouvrir Alratra quand même", "Prova comunque ad aprire Alratra", "Alratra toch proberen te openen", "Spróbuj mimo to otworzyć Alratra");
        // v2.android.crashSend — "Send the report"
        put("v2.android.crashSend",
                "Send the report", "Bericht senden", "Enviar el informe", "Envoyer le rapport", "Invia il resoconto", "Rapport versturen", "Wyślij raport");
        // v2.android.crashTitle — "Alratra stopped last time"
        put("v2.android.crashTitle",
                "Alratra stopped last time", "Alratra wurde letztes Mal beendet", "Alratra se detuvo la última vez", "Alratra s'est arrêté la dernière fois", "Alratra si è fermato l'ultima volta", "Alratra stopte de vorige keer", "Alratra zatrzymał się ostatnim razem");
        // v2.android.dnd — "Do Not Disturb"
        put("v2.android.dnd",
                "Do Not Disturb", "Bitte nicht stören", "No molestar", "Ne pas déranger", "Non disturbare", "Niet storen", "Nie przeszkadzać");
        // v2.android.dndDesc — "Optional. Alratra switches it on when a session starts and puts it back exactly as it found it afterwards."
        put("v2.android.dndDesc",
                "Optional. Alratra switches it on when a session starts and puts it back exactly as it found it afterwards.", "Optional. Alratra schaltet es beim Start einer Sitzung ein und stellt es danach genau so zurück, wie es war.", "Opcional. Alratra lo activa al empezar una sesión y después lo deja exactamente como estaba.", "Facultatif. Alratra l'active au début d'une séance et le remet ensuite exactement comme il l'a trouvé.", "Facoltativo. Alratra lo attiva all'inizio di una sessione e poi lo rimette esattamente com'era.", "Optioneel. Alratra zet het aan bij het begin van een sessie en zet het daarna precies terug zoals het was.", "Opcjonalne. Alratra włącza je na początku sesji, a potem przywraca dokładnie tak, jak było.");
        // v2.android.dndGrant — "Allow Do Not Disturb"
        put("v2.android.dndGrant",
                "Allow Do Not Disturb", "Bitte nicht stören erlauben", "Permitir No molestar", "Autoriser Ne pas déranger", "Consenti Non disturbare", "Niet storen toestaan", "Zezwól na Nie przeszkadzać");
        // v2.android.dndOn — "Do Not Disturb is on."
        put("v2.android.dndOn",
                "Do Not Disturb is on.", "Bitte nicht stören ist an.", "No molestar está activado.", "Ne pas déranger est activé.", "Non disturbare è attivo.", "Niet storen staat aan.", "Nie przeszkadzać jest włączone.");
        // v2.android.endSession — "End session"
        put("v2.android.endSession",
                "End session", "Sitzung beenden", "Terminar sesión", "Terminer la séance", "Termina sessione", "Sessie beëindigen", "Zakończ sesję");
        // v2.android.focusOn — "Focus on"
        put("v2.android.focusOn",
                "Focus on", "Fokus an", "Concentración activada", "Concentration activée", "Concentrazione attiva", "Focus aan", "Skupienie włączone");
        // v2.android.focusedToday — "{time} focused today"
        put("v2.android.focusedToday",
                "{time} focused today", "Heute {time} fokussiert", "{time} de concentración hoy", "{time} de concentration aujourd'hui", "{time} di concentrazione oggi", "Vandaag {time} gefocust", "Dziś {time} w skupieniu");
        // v2.android.grantByHand — "Open Settings and grant it by hand"
        put("v2.android.grantByHand",
                "Open Settings and grant it by hand", "Öffne die Einstellungen und erlaube es von Hand", "Abre Ajustes y concédelo a mano", "Ouvrez les Paramètres et accordez-le à la main", "Apri Impostazioni e concedilo a mano", "Open Instellingen en geef het met de hand toestemming", "Otwórz Ustawienia i przyznaj to ręcznie");
        // v2.android.heldShut.few — "{count} apps are held shut."
        put("v2.android.heldShut.few",
                "{count} apps are held shut.", "{count} Apps bleiben zu.", "{count} aplicaciones están cerradas.", "{count} applications restent fermées.", "{count} app restano chiuse.", "{count} apps blijven dicht.", "{count} aplikacje są zablokowane.");
        // v2.android.heldShut.many — "{count} apps are held shut."
        put("v2.android.heldShut.many",
                "{count} apps are held shut.", "{count} Apps bleiben zu.", "{count} aplicaciones están cerradas.", "{count} applications restent fermées.", "{count} app restano chiuse.", "{count} apps blijven dicht.", "{count} aplikacji jest zablokowanych.");
        // v2.android.heldShut.one — "{count} app is held shut."
        put("v2.android.heldShut.one",
                "{count} app is held shut.", "{count} App bleibt zu.", "{count} aplicación está cerrada.", "{count} application reste fermée.", "{count} app resta chiusa.", "{count} app blijft dicht.", "{count} aplikacja jest zablokowana.");
        // v2.android.heldShut.other — "{count} apps are held shut."
        put("v2.android.heldShut.other",
                "{count} apps are held shut.", "{count} Apps bleiben zu.", "{count} aplicaciones están cerradas.", "{count} applications restent fermées.", "{count} app restano chiuse.", "{count} apps blijven dicht.", "{count} aplikacji jest zablokowanych.");
        // v2.android.hm — "{h} h {m} min"
        put("v2.android.hm",
                "{h} h {m} min", "{h} Std {m} Min", "{h} h {m} min", "{h} h {m} min", "{h} h {m} min", "{h} u {m} min", "{h} godz. {m} min");
        // v2.android.homeScreen — "Home screen"
        put("v2.android.homeScreen",
                "Home screen", "Startbildschirm", "Pantalla de inicio", "Écran d'accueil", "Schermata Home", "Beginscherm", "Ekran główny");
        // v2.android.leftInSession — "{when} left in this session."
        put("v2.android.leftInSession",
                "{when} left in this session.", "Noch {when} in dieser Sitzung.", "Quedan {when} de esta sesión.", "Encore {when} dans cette séance.", "Mancano {when} a questa sessione.", "Nog {when} in deze sessie.", "Zostało {when} tej sesji.");
        // v2.android.lights.few — "{count} lights so far"
        put("v2.android.lights.few",
                "{count} lights so far", "Bisher {count} Lichter", "{count} luces por ahora", "{count} lumières pour l'instant", "{count} luci finora", "Tot nu toe {count} lichten", "Na razie {count} światła");
        // v2.android.lights.many — "{count} lights so far"
        put("v2.android.lights.many",
                "{count} lights so far", "Bisher {count} Lichter", "{count} luces por ahora", "{count} lumières pour l'instant", "{count} luci finora", "Tot nu toe {count} lichten", "Na razie {count} świateł");
        // v2.android.lights.one — "One light so far"
        put("v2.android.lights.one",
                "One light so far", "Bisher ein Licht", "Una luz por ahora", "Une lumière pour l'instant", "Una luce finora", "Tot nu toe één licht", "Na razie jedno światło");
        // v2.android.lights.other — "{count} lights so far"
        put("v2.android.lights.other",
                "{count} lights so far", "Bisher {count} Lichter", "{count} luces por ahora", "{count} lumières pour l'instant", "{count} luci finora", "Tot nu toe {count} lichten", "Na razie {count} świateł");
        // v2.android.min — "{m} min"
        put("v2.android.min",
                "{m} min", "{m} Min", "{m} min", "{m} min", "{m} min", "{m} min", "{m} min");
        // v2.android.nextTask — "Next: {task}"
        put("v2.android.nextTask",
                "Next: {task}", "Als Nächstes: {task}", "Siguiente: {task}", "Ensuite : {task}", "Prossimo: {task}", "Hierna: {task}", "Następne: {task}");
        // v2.android.nextUp — "Next up"
        put("v2.android.nextUp",
                "Next up", "Als Nächstes", "Lo siguiente", "Ensuite", "Prossimo", "Hierna", "Następne");
        // v2.android.nothingChosen — "Nothing chosen yet"
        put("v2.android.nothingChosen",
                "Nothing chosen yet", "Noch nichts ausgewählt", "Nada elegido todavía", "Rien de choisi pour l'instant", "Ancora niente di scelto", "Nog niets gekozen", "Nic jeszcze nie wybrano");
        // v2.android.nothingQueued — "Nothing queued"
        put("v2.android.nothingQueued",
                "Nothing queued", "Nichts geplant", "Nada pendiente", "Rien de prévu", "Niente in coda", "Niets gepland", "Nic w kolejce");
        // v2.android.overlayDesc — "Draw over other apps. This is how the reminder appears instead of the app closing on you without explanation."
        put("v2.android.overlayDesc",
                "Draw over other apps. This is how the reminder appears instead of the app closing on you without explanation.", "Über anderen Apps einblenden. So erscheint die Erinnerung, statt dass sich die App ohne Erklärung schließt.", "Mostrar sobre otras aplicaciones. Así aparece el recordatorio en vez de que la aplicación se cierre sin explicación.", "Superposition aux autres applications. C'est ainsi que le rappel s'affiche au lieu que l'application se ferme sans explication.", "Mostra sopra altre app. È così che compare il promemoria invece di chiuderti l'app senza spiegazioni.", "Over andere apps tekenen. Zo verschijnt de herinnering in plaats van dat de app zonder uitleg sluit.", "Wyświetlanie nad innymi aplikacjami. Tak pojawia się przypomnienie, zamiast by aplikacja zamknęła się bez wyjaśnienia.");
        // v2.android.overlayGrant — "Allow drawing over apps"
        put("v2.android.overlayGrant",
                "Allow drawing over apps", "Einblenden über Apps erlauben", "Permitir mostrar sobre aplicaciones", "Autoriser la superposition", "Consenti la sovrapposizione", "Tekenen over apps toestaan", "Zezwól na wyświetlanie nad aplikacjami");
        // v2.android.overlayTitle — "Show the block screen"
        put("v2.android.overlayTitle",
                "Show the block screen", "Sperrbildschirm anzeigen", "Mostrar la pantalla de bloqueo", "Afficher l'écran de blocage", "Mostra la schermata di blocco", "Blokkeerscherm tonen", "Pokazuj ekran blokady");
        // v2.android.sessionInProgress — "Session in progress."
        put("v2.android.sessionInProgress",
                "Session in progress.", "Sitzung läuft.", "Sesión en curso.", "Séance en cours.", "Sessione in corso.", "Sessie bezig.", "Sesja w toku.");
        // v2.android.sessionReminders — "Session reminders"
        put("v2.android.sessionReminders",
                "Session reminders", "Sitzungserinnerungen", "Recordatorios de sesión", "Rappels de séance", "Promemoria di sessione", "Sessieherinneringen", "Przypomnienia o sesji");
        // v2.android.sessionRunning — "Session running"
        put("v2.android.sessionRunning",
                "Session running", "Sitzung läuft", "Sesión en marcha", "Séance en cours", "Sessione in corso", "Sessie loopt", "Sesja trwa");
        // v2.android.setupIntro — "Alratra can hold your distracting apps shut and switch Do Not Disturb on while a session runs. It needs these once, and only ever acts while a session is actually running."
        put("v2.android.setupIntro",
                "Alratra can hold your distracting apps shut and switch Do Not Disturb on while a session runs. It needs these once, and only ever acts while a session is actually running.", "Alratra kann deine ablenkenden Apps geschlossen halten und Bitte nicht stören einschalten, solange eine Sitzung läuft. Es braucht das einmal und handelt nur, während wirklich eine Sitzung läuft.", "Alratra puede mantener cerradas las aplicaciones que te distraen y activar No molestar mientras dura una sesión. Lo necesita una vez, y solo actúa mientras hay de verdad una sesión en marcha.", "Alratra peut tenir fermées les applications qui vous distraient et activer Ne pas déranger pendant une séance. Il en a besoin une fois, et n'agit que pendant qu'une séance tourne vraiment.", "Alratra può tenere chiuse le app che ti distraggono e attivare Non disturbare durante una sessione. Serve una volta sola, e agisce solo mentre una sessione è davvero in corso.", "Alratra kan uw afleidende apps dicht houden en Niet storen aanzetten zolang een sessie loopt. Het heeft dit één keer nodig, en doet alleen iets terwijl er echt een sessie loopt.", "Alratra może trzymać rozpraszające aplikacje zamknięte i włączać Nie przeszkadzać w trakcie sesji. Potrzebuje tego raz i działa tylko wtedy, gdy sesja naprawdę trwa.");
        // v2.android.setupTitle — "Focus on Android"
        put("v2.android.setupTitle",
                "Focus on Android", "Fokus auf Android", "Concentración en Android", "Concentration sur Android", "Concentrazione su Android", "Focus op Android", "Skupienie na Androidzie");
        // v2.android.tapToAdd — "Tap to add something"
        put("v2.android.tapToAdd",
                "Tap to add something", "Tippen, um etwas hinzuzufügen", "Toca para añadir algo", "Touchez pour ajouter quelque chose", "Tocca per aggiungere qualcosa", "Tik om iets toe te voegen", "Dotknij, aby coś dodać");
        // v2.android.tapToPlan — "Tap to plan something"
        put("v2.android.tapToPlan",
                "Tap to plan something", "Tippen, um etwas zu planen", "Toca para planificar algo", "Touchez pour planifier quelque chose", "Tocca per pianificare qualcosa", "Tik om iets te plannen", "Dotknij, aby coś zaplanować");
        // v2.android.tapToStart — "Tap to start"
        put("v2.android.tapToStart",
                "Tap to start", "Tippen zum Starten", "Toca para empezar", "Touchez pour commencer", "Tocca per iniziare", "Tik om te beginnen", "Dotknij, aby zacząć");
        // v2.android.timeLeft — "{time} left"
        put("v2.android.timeLeft",
                "{time} left", "Noch {time}", "Quedan {time}", "Encore {time}", "Mancano {time}", "Nog {time}", "Zostało {time}");
        // v2.android.timeUpBody — "Your session reached its length. Keep going if you are in it."
        put("v2.android.timeUpBody",
                "Your session reached its length. Keep going if you are in it.", "Deine Sitzung hat ihre Länge erreicht. Mach weiter, wenn du gerade drin bist.", "Tu sesión llegó a su duración. Sigue si estás metido en ella.", "Votre séance a atteint sa durée. Continuez si vous êtes lancé.", "La tua sessione ha raggiunto la sua durata. Continua se ci sei dentro.", "Uw sessie heeft zijn lengte bereikt. Ga door als u er middenin zit.", "Twoja sesja osiągnęła swoją długość. Kontynuuj, jeśli jesteś w rytmie.");
        // v2.android.usageDesc — "Usage access. Alratra reads only the name of the app in front, never anything inside it, and only while a session runs."
        put("v2.android.usageDesc",
                "Usage access. Alratra reads only the name of the app in front, never anything inside it, and only while a session runs.", "Nutzungszugriff. Alratra liest nur den Namen der App im Vordergrund, nie etwas darin, und nur während einer Sitzung.", "Acceso de uso. Alratra solo lee el nombre de la aplicación en primer plano, nunca nada de dentro, y solo durante una sesión.", "Accès à l'utilisation. Alratra ne lit que le nom de l'application au premier plan, jamais son contenu, et seulement pendant une séance.", "Accesso all'utilizzo. Alratra legge solo il nome dell'app in primo piano, mai nulla al suo interno, e solo durante una sessione.", "Gebruikstoegang. Alratra leest alleen de naam van de app op de voorgrond, nooit iets erin, en alleen tijdens een sessie.", "Dostęp do użycia. Alratra czyta tylko nazwę aplikacji na wierzchu, nigdy nic w środku, i tylko w trakcie sesji.");
        // v2.android.usageGrant — "Grant usage access"
        put("v2.android.usageGrant",
                "Grant usage access", "Nutzungszugriff erlauben", "Conceder acceso de uso", "Accorder l'accès à l'utilisation", "Concedi accesso all'utilizzo", "Gebruikstoegang geven", "Przyznaj dostęp do użycia");
        // v2.android.usageTitle — "See which app is open"
        put("v2.android.usageTitle",
                "See which app is open", "Sehen, welche App offen ist", "Ver qué aplicación está abierta", "Voir quelle application est ouverte", "Vedere quale app è aperta", "Zien welke app open is", "Widzieć, która aplikacja jest otwarta");
        // v2.android.verdictAlmost — "Almost there. Choose the apps that pull you in."
        put("v2.android.verdictAlmost",
                "Almost there. Choose the apps that pull you in.", "Fast geschafft. Wähle die Apps, die dich reinziehen.", "Casi está. Elige las aplicaciones que te atrapan.", "Presque. Choisissez les applications qui vous happent.", "Ci siamo quasi. Scegli le app che ti risucchiano.", "Bijna klaar. Kies de apps die u meezuigen.", "Prawie gotowe. Wybierz aplikacje, które cię wciągają.");
        // v2.android.verdictNeeds — "Blocking needs the two permissions above. Do Not Disturb is optional."
        put("v2.android.verdictNeeds",
                "Blocking needs the two permissions above. Do Not Disturb is optional.", "Das Sperren braucht die beiden Berechtigungen oben. Bitte nicht stören ist optional.", "El bloqueo necesita los dos permisos de arriba. No molestar es opcional.", "Le blocage a besoin des deux autorisations ci-dessus. Ne pas déranger est facultatif.", "Il blocco ha bisogno dei due permessi qui sopra. Non disturbare è facoltativo.", "Blokkeren heeft de twee toestemmingen hierboven nodig. Niet storen is optioneel.", "Blokowanie potrzebuje dwóch uprawnień powyżej. Nie przeszkadzać jest opcjonalne.");
        // v2.android.verdictReady — "Ready. Starting a session in Alratra will keep these out."
        put("v2.android.verdictReady",
                "Ready. Starting a session in Alratra will keep these out.", "Bereit. Eine Sitzung in Alratra hält diese fern.", "Listo. Empezar una sesión en Alratra las mantendrá fuera.", "Prêt. Lancer une séance dans Alratra les tiendra à l'écart.", "Pronto. Avviare una sessione in Alratra le terrà fuori.", "Klaar. Een sessie starten in Alratra houdt deze buiten.", "Gotowe. Rozpoczęcie sesji w Sailynie zablokuje je.");
        // v2.android.whichApps — "Which apps"
        put("v2.android.whichApps",
                "Which apps", "Welche Apps", "Qué aplicaciones", "Quelles applications", "Quali app", "Welke apps", "Które aplikacje");
        // v2.ext.blockedTitle — "Not during this one"
        put("v2.ext.blockedTitle",
                "Not during this one", "Nicht während dieser einen", "No durante esta", "Pas pendant celle-ci", "Non durante questa", "Niet tijdens deze", "Nie podczas tej jednej");
        // v2.push.timeUp — "Time is up"
        put("v2.push.timeUp",
                "Time is up", "Die Zeit ist um", "Se acabó el tiempo", "Le temps est écoulé", "Il tempo è finito", "De tijd is om", "Czas się skończył");
    }

    /**
     * The class holds only static state and helpers, so it has no instances.
     */
    private AlratraStrings() {}

    /** Index of a language into the per-entry arrays, or -1. */
    private static int indexOf(final String lang) {
        // A null code, as language passes when there is no context, counts as unsupported.
        if (lang == null) return -1;
        // This is an exact, case-sensitive match on a bare code: "de" is found, but "DE" or
        // "de-AT" returns -1.
        for (int i = 0; i < LANGS.length; i++) if (LANGS[i].equals(lang)) return i;
        return -1;
    }

    /** The active language: the saved choice if the app supports it, else the device's, else English. */
    public static String language(final Context ctx) {
        // Without a context the saved choice cannot be read, so only the device language and the
        // English default remain.
        final String saved = ctx == null ? null : Prefs.language(ctx);
        // A saved code outside LANGS is passed over, not returned. Callers therefore only ever get
        // a code that indexOf can place.
        if (indexOf(saved) >= 0) return saved;
        // getLanguage drops the region, so a device set to Austrian German gives "de" and one set
        // to Belgian French gives "fr". Both match.
        String device = Locale.getDefault().getLanguage();
        if (indexOf(device) >= 0) return device;
        // Every path returns a member of LANGS. t and n rely on this to index the per-language
        // arrays.
        return "en";
    }

    /** {@code {param}} substitution over the catalogue, falling back to the English string and then to the key itself. */
    public static String t(final Context ctx, final String key, final Object... params) {
        // Starting from the key means an unknown key comes back as the key text itself. The
        // parameters below are still substituted into it.
        String value = key;
        final String[] perLang = TRANSLATIONS.get(key);
        if (perLang != null) {
            // language always returns a code in LANGS, so i is never -1 here. The i >= 0 test only
            // restates that rule.
            final int i = indexOf(language(ctx));
            // perLang[0] is English because "en" is first in LANGS. A null or empty translation
            // therefore shows the English text instead of a blank.
            value = (i >= 0 && perLang[i] != null && !perLang[i].isEmpty()) ? perLang[i] : perLang[0];
        }
        // params come in name/value pairs; each {name} is replaced by its value.
        for (int i = 0; i + 1 < params.length; i += 2) {
            // Pairs are applied in order, and each replaces every occurrence of its {name}. A
            // trailing name with no value is skipped, and a null value prints as "null". Each pair
            // works on the string the earlier pairs produced, so a value that itself contains a
            // later {name} is replaced too. Example: t(ctx, "v2.android.hm", "h", 1, "m", 5) gives
            // "1 h 5 min" in English and "1 godz. 5 min" in Polish.
            value = value.replace("{" + params[i] + "}", String.valueOf(params[i + 1]));
        }
        return value;
    }

    /**
     * Plural form selection by Android's own CLDR rules for the active language, then {@link #t}. Falls back to the key's {@code .other} form when the selected
     * form is not in the catalogue.
     */
    public static String n(final Context ctx, final String key, final int count, final Object... params) {
        // "other" stays the form whenever the plural rules cannot be looked up.
        String form = "other";
        try {
            // select returns one of CLDR's keywords: zero, one, two, few, many or other. In
            // Polish, 1 gives "one"; 2 to 4 and 22 to 24 give "few"; 0, 5 to 21 and 25 give
            // "many". In English and German only 1 gives "one" and every other count gives
            // "other".
            form = PluralRules.forLocale(Locale.forLanguageTag(language(ctx))).select(count);
        } catch (Exception ignored) {
            // A language the device lacks rules for falls back to "other", the form every language has.
        }
        // Forms the catalogue lacks, such as "zero" or "two", use the .other entry. If .other is
        // missing as well, t returns the ".other" key text itself. Example: Polish with count 5
        // and key "v2.android.lights" picks "v2.android.lights.many" and yields "Na razie 5
        // świateł".
        final String plural = TRANSLATIONS.containsKey(key + "." + form) ? key + "." + form : key + ".other";
        // count is prepended so a form that writes {count} substitutes.
        final Object[] withCount = new Object[params.length + 2];
        // count goes first, so {count} is filled before any caller pair. A caller pair named
        // "count" then finds nothing left to replace.
        withCount[0] = "count";
        withCount[1] = count;
        // The caller's name/value pairs are copied after the count pair, in their original order.
        System.arraycopy(params, 0, withCount, 2, params.length);
        // A form with no {count}, such as English "One light so far", simply leaves the number
        // out.
        return t(ctx, plural, withCount);
    }

    /**
     * Set the text of every view under {@code root} that names a catalogue key, by that key.
     *
     * <p>A view takes its key as its tag. A view whose tag is not a catalogued key is left alone.
     */
    public static void apply(final Context ctx, final View root) {
        // A null view ends this branch without doing anything.
        if (root == null) return;
        final Object tag = root.getTag();
        // TextView also covers subclasses such as Button and EditText. The tag object itself must
        // be a String that is a catalogue key; other tag types and unknown keys keep the text as
        // laid out. No parameters are passed, so a key with placeholders shows its braces
        // literally; such views need t or n with values instead.
        if (root instanceof TextView && tag instanceof String && TRANSLATIONS.containsKey(tag)) {
            ((TextView) root).setText(t(ctx, (String) tag));
        }
        // A TextView is not a ViewGroup, so recursion only goes into containers. Every descendant
        // is visited depth first, in child order.
        if (root instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) root;
            // getChildCount is read on each pass, so the bound is the group's child count at the
            // moment each child is visited.
            for (int i = 0; i < group.getChildCount(); i++) apply(ctx, group.getChildAt(i));
        }
    }
}
