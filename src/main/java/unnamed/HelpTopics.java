package unnamed;

/**
 * Fields declared in an interface are implicitly public, static and final, so any class can read
 * these tables without an instance. Final fixes only the array references, and the rows and
 * strings inside them can still be reassigned by any caller. A caller that moves through topics by
 * index has to stay within the length of whichever table it reads, 17 or 18. Titles such as
 * "Hilfe" and "Mute" appear once in each table. Within each table, the body of the
 * "Tastaturbedienung" row points the reader to the "Übersichtskarte" row by its title, which is
 * the last row in both tables.
 */
public interface HelpTopics {
	
	// help pages as {title, text} pairs
	public static final String[][] helpTopicsFull =
	{
		{
			"Hilfe",
			"Blättern Sie durch die T-Mobile NaviGate Hilfe-Seiten (Menü > \u201eNächstes Thema\u201c, Menü > \u201eVoriges Thema\u201c) oder öffnen Sie die T-Mobile NaviGate Themenliste (Menü > \u201eThemenliste\u201c)."
		},
		{
			"Exit",
			"Mit Menü > \u201eExit\u201c schließen Sie NaviGate. Haben Sie Ihr Ziel noch nicht erreicht, so können Sie Ihre Route beim erneuten Starten von NaviGate fortsetzen."
		},
		{
			"Info über",
			"Hier erhalten Sie Informationen über die Versionsnummer Ihrer NaviGate Software und die Rufnummer der Kundenbetreuung."
		},
		{
			"Tastaturbedienung",
			"(Zur Bedienung der Karte siehe Hilfethema \u201eÜbersichtskarte\u201c.)\n\nIm NaviGate Menü finden Sie Eingabefelder, die mittels Tastatureingabe von Ihnen ausgefüllt oder geändert werden können. Um auf unterschiedliche Zeichensätze zugreifen zu können, betätigen Sie die Umschalttaste ihres Mobilfunktelefons. Durch wiederholtes Betätigen der Umschalttaste wechseln Sie dann zwischen:\n\n-(ABC): Großbuchstaben.\n-(abc): Kleinbuchstaben.\n-(Abc): nächstes Zeichen groß, folgende klein.\n-(123): Ziffern.\n\nSonderzeichen können Sie durch Halten der Rautetaste \u201e#\u201c aus einem separaten Menüfenster auswählen."
		},
		{
			"Einstellungen",
			"GPS\nAnzeige des derzeit verwendeten GPS-Empf\u00e4ngers; erneute Suche eines GPS-Empf\u00e4ngers m\u00f6glich. Grunds\u00e4tzlich wird empfohlen, den GPS-Empf\u00e4nger vor der Verwendung mit NaviGate mit dem Mobiltelefon zu koppeln (Bluetooth-Ger\u00e4teverbindung). Beachten Sie dabei die Bedienungsanleitung Ihres GPS-Empf\u00e4ngers.\n\nBeleuchtung\n \u201eStandard\u201c: Beleuchtung des Displays wird kurze Zeit nach der letzten Tasteneingabe automatisch ausgeschaltet.\n\u201epermanent\u201c: Während des gesamten Betriebs bleibt die Beleuchtung eingeschaltet. Dies ist die empfohlene Standardeinstellung. Beachten Sie, dass durch die permanente Beleuchtung eine optimale Ablesbarkeit des Displays während der Fahrt gewährleistet wird, die Akkulaufzeit jedoch sinkt.\n\u201eautomatisch\u201c: Bei der Ausgabe von Manöveranweisungen wird die Beleuchtung für kurze Zeit automatisch eingeschaltet.\n\nLautstärke\nEinstellung der Ansagelautstärke von \u201e0 %\u201c (Ton aus) bis \u201e100 %\u201c (maximale Lautstärke). Bitte beachten Sie, dass die Profileinstellungen Ihres Telefons die NaviGate-Einstellungen übersteuern können.\n\nLinkes Feld\nAuswahl der Information, die während der Navigation im linken Informationsfeld der Menüzeile angezeigt wird.\n\nRechtes Feld\nAuswahl der Information, die während der Navigation im rechten Informationsfeld der Menüzeile angezeigt wird.\n\nFarbschema\nAuswahl zwischen Tag- und Nachtansicht möglich. In der Nachtansicht wird durch gedämpfte Farben und einen dunklen Hintergrund soweit wie möglich sichergestellt, dass Sie von der Anzeige nicht geblendet werden. Die Umschaltung zwischen Tag- und Nachtansicht kann während der Navigation temporär mit Menü > \u201eTag/Nacht\u201c erfolgen.\n\nFehlfahrt\nBei einer Fehlfahrt fragt NaviGate entweder automatisch eine neue Route an, oder diese Anfrage muss manuell durch den Benutzer ausgelöst werden.\n\nTMCpro Verkehrsinfo\nAuswahl zum Anzeigen oder Verbergen der bei der Navigation berücksichtigten Verkehrslage. Einer der vielen besonderen Vorteile von NaviGate ist die Verwendung von hochaktuellen Verkehrsinformationen (auf Basis von TMCpro, www.tmcpro.de). Diese hochaktuellen Informationen werden bei der Routenberechnung automatisch berücksichtigt, führen aber nicht immer zu einer Umleitung (z.B. Abfahrt von der Autobahn), denn der entsprechende Zeitverlust ist oft so gering, dass eine Umleitung sich nicht lohnt. Durch die Anzeige der Verkehrslage können Sie zusätzlich erfahren, welche Beeinträchtigungen Sie auf ihrer Route durchqueren werden."
		},
		{
			"Routenoptionen",
			"Route\n Mit dieser Einstellung können Sie beeinflussen, wie die Route in der T-Traffic Zentrale berechnet werden soll. Ihnen stehen zwei Auswahlmöglichkeiten zur Verfügung.\nschnell: Optimierung nach Fahrzeit (bevorzugt Autobahnen und Schnellstraßen).\nkurz: Optimierung nach Fahrstrecke, wobei die Verkehrslage, wenn gewünscht, im Wesentlichen nur bei Sperrungen Berücksichtigung findet.\n\nAutobahn\nZur Vermeidung von Routen, die über Autobahnen zum Ziel führen, kann hier zwischen Autobahnen zulassen und vermeiden gewählt werden.\n\nMautstrecke\nLegen Sie den Umgang mit gebührenpflichtigen Strecken fest:\nSie haben die Möglichkeit, gebührenpflichtigen Maut-Strecken auszuweichen. Bitte beachten Sie, dass NaviGate komplett vignettenpflichtige Straßennetze nicht als Mautstrecken berücksichtigt (z.B. Autobahnnetz in Österreich).\n\nFähre\nZur Vermeidung von Routen, die über Fähren zum Ziel führen, kann hier zwischen Fähren zulassen und vermeiden gewählt werden.\n\nTMCpro Verkehrsinfo\nWie die hochaktuellen Verkehrsinformationen bei der Routenberechnung und -aktualisierung berücksichtigt werden sollen, können Sie mit Hilfe der Einstellungen \u201eregelmäßig aktualisieren\u201c (empfohlen), \u201eeinmal berücksichtigen\u201c oder \u201enicht berücksichtigen\u201c festlegen.\n\nGeschwindigkeitswarner\nFür viele Straßenabschnitte sind Geschwindigkeitsbegrenzungen bekannt. Die Anzeige dieser Informationen während der Navigation können Sie hier steuern."
		},
		{
			"Systemeinstellungen",
			"Telefonnummer\nDie Eingabe ihrer NaviGate-Telefonnummer ist für die Dienstenutzung des Operator Calls wichtig. Die vom Operator gespeicherten Informationen stellen wir Ihnen mit Hilfe Ihrer Telefonnummer (Teilnehmeridentifikation) im NaviGate Menü \u201eInbox\u201c zur Verfügung. Weiterhin wird Ihre Rufnummer im Menüpunkt \u201eCommunity\u201c zum Versenden von Adressen oder aufgezeichneten Spuren (Tracking) als Absenderkennung benötigt.\n\nSound-Optionen\nDie empfohlene Normaleinstellung ist \u201estandard\u201c. Sollte eine integrierte Freisprecheinrichtung Verwendung finden, können Sie gegebenenfalls durch die Einstellungen \u201eFSE\u201c oder \u201espezial\u201c Verbesserungen in der Soundausgabe erreichen.\n\nZeitkorrektur\nDie Basiszeit von NaviGate wird über das Zeitsignal des GPS Empfängers bezogen. Um die für Sie gültige Zeitzone sowie Sommer- oder Winterzeit zu ermitteln, versucht NaviGate auf die Einstellungen zurückzugreifen, die Sie in Ihrem Telefon vorgenommen haben. Leider können diese Einstellungen nicht in allen Fällen korrekt ausgelesen werden. Damit NaviGate Ihnen trotzdem immer die korrekte Zeit anzeigt, können Sie die ggf. notwendige Korrektur hier durchführen.\nWichtig: Stellen Sie sicher, dass NaviGate für mindestens eine Minute gültige GPS-Daten empfangen hat, bevor Sie hier Ihre Korrekturen vornehmen."
		},
		{
			"GPS-Info",
			"Hier erhalten Sie einen Überblick über die aktuellen Navigationsdaten. Der Kompass zeigt Ihnen Ihre aktuelle Fahrtrichtung. In Magenta wird die Richtung zum Ziel markiert. Darüber hinaus sehen Sie Ihre Geschwindigkeit, die Richtung und Luftlinienentfernung zum Ziel sowie die aktuelle Position und die Information, ob das momentan empfangene Satellitensignal verwendet werden kann. Bitte beachten Sie, dass Ihre Fahrtrichtung nur korrekt angezeigt werden kann, wenn sich Ihr Fahrzeug ausreichend schnell bewegt (ab ca. 6 km/h)."
		},
		{
			"Adresseingabe",
			"Neue Adresse\nBei Eingabe der Adresse brauchen Sie nicht unbedingt alle Eingabefelder auszufüllen - die Adresssuche erfolgt fehlertolerant. Es wird empfohlen, die Stadt oder PLZ und die ersten Buchstaben des Straßennamens ohne Präfix sowie die Hausnummer einzutragen. Die vollständige Angabe aller Einzelheiten ist oftmals nicht nötig (z.B. genügt \u201e12345\u201c, \u201eMust\u201c, \u201e10\u201c für \u201e12345\u201c, \u201eBeispielstadt\u201c, \u201eAm Musterhof\u201c, \u201e10\u201c). Gibt es mehrere Ergebnisse zur getätigten Eingabe, können Sie das gewünschte Ziel bequem und schnell aus der angezeigten Auswahlliste zur Navigation übernehmen.\n\nMeine Adressen\nUm schneller zu immer wieder benötigten Zielen zu kommen, können diese unter:\n\nHome (Privatadresse)\nOffice (Büroadresse)\nFavoriten\n\nsortiert abgelegt und schnell wiedergefunden werden. Dazu können Sie bereits angefragte Adressen (Letzte Ziele) oder gespeicherte Positionen über das Menü in die entsprechende Rubrik übernehmen.\n\nKontakte\nIm Adressbuch des Mobiltelefons abgelegte Kontakte können Sie direkt zur Zielauswahl nutzen, sofern zu diesen Kontakten auch Adressen gespeichert sind.\n\nPositionen\nListe der von Ihnen gespeicherten Positionen (die über Menü > \u201eStandort speichern\u201c während der Navigation gespeichert worden sind). Diese Positionen können Sie unmittelbar zur Navigation nutzen oder gezielt in die Favoritenliste, als Home- oder als Office-Adresse übernehmen.\n\nLetzte Ziele\nListe der zuletzt zur Navigation verwendeten Ziele, zur Wiederverwendung als neues Ziel oder zur gezielten Speicherung unter Home, Office, oder Favoriten. Zur Auswahl stehen die letzten 30 Ziele, die T-Mobile NaviGate für Sie gespeichert hat. Ist der Zielspeicher voll, wird bei einer neuen Routenanfrage das jeweils älteste Ziel überschrieben.\n\nPoints of Interest\n(Orte von besonderer Bedeutung wie z.B. Tankstellen, Hotels oder Kinos)\nNach Auswahl der \u201eUmkreissuche\u201c (Umkreis des aktuellen Standortes) oder \u201eGebietssuche\u201c (Bereich um eine bestimmte, anzugebende Adresse herum) werden unterschiedliche Sonderziele aufgelistet, wie z.B. Tankstellen. Diese Ziele können direkt zur Navigation verwendet werden. Die in der Detailansicht angezeigten Entfernungen sind reale Straßenentfernungen (keine Luftlinienentfernungen).\n\nklickTel\nklickTel ist eine an NaviGate angebundene Telefon- und Branchenbuchdatenbank. Hier finden Sie für die Navigation direkt nutzbare Adressen von Personen oder Unternehmen. Sie können die Suche im Telefonbuch oder im Branchenbuch durchführen oder mit einer Ihnen bekannten Telefonnummer eine Rückwärtssuche starten.\n\nInbox\nHier finden Sie die Adressen, die Ihnen von anderen NaviGate 2.0 Nutzern oder den Call Center Agenten zugesendet wurden. Die in der \u201eInbox\u201c angezeigten Adressen können direkt zur Navigation genutzt werden.\n\n Operator Call\nBei der Nutzung der Funktion \u201eOperator Call\u201c wird eine Telefonverbindung zum Call Center der T-Systems Traffic aufgebaut (zuschlagspflichtiger Mehrwertdienst der Rufnummerngasse 0137-7. Ihren tarifabhängigen aktuellen Nutzungspreis erfahren Sie bei ihrem Service-Provider) und die aktuelle Position des Anrufers übermittelt. Sie können Ihnen bekannte Zieladressen von den Call Center Agenten eingeben lassen, Adresssuchen (z.B. Hotels, Restaurants) relativ zu Ihrer aktuellen Position durchführen lassen oder z.B. im Pannenfall (Auto) gezielt Unterstützung durch Automobilclubs anfordern. Suchergebnisse werden Ihnen direkt in der \u201eInbox\u201c Ihres NaviGate 2.0  bereitgestellt.\n\nRoute fortsetzen\nNach einer Fahrtunterbrechung kann mit der Funktion \u201eRoute fortsetzen\u201c die ursprüngliche Route fortgesetzt werden, ohne dass Ihnen für die Routenberechnung erneut Kosten entstehen.\n\nWenn Sie bei laufender Navigation ins Hauptmenü gewechselt sind, gelangen Sie über \u201eRoute fortsetzen\u201c zurück zur Navigationsansicht."
		},
		{
			"Routenplanung",
			"Hier können Sie z.B. vor Reisebeginn ihre Route planen. Über die Adresseingabe oder die anderen Adresswahlmöglichkeiten von NaviGate 2.0 legen Sie die Start- und Zieladresse fest und können die Routenberechnung auch ohne GPS-Signal - z.B. aus dem Büro - vornehmen."
		},
		{
			"Community",
			"Adressen versenden\nUnter dem Menüpunkt \u201eAn Telefonnummer\u201c können Sie eine beliebige Zielkoordinate oder eine bekannte/verwendete Adresse an andere NaviGate Nutzer versenden. Die Positionen können dann vom Empfänger als Navigationsziel aus der \u201eInbox\u201c übernommen werden.\nAnwendungsbeispiel: Ihre Freunde möchten Ihnen zu einem Grillplatz am See mittels NaviGate folgen, dieser Grillplatz hat aber keine offizielle Adresse. Verwenden Sie am Zielort Menü > \u201eStandort speichern\u201c und versenden Sie die Position an ihre Freunde. Das Versenden erfolgt über den Menüpunkt \u201eCommunity\u201c - \u201eAn Telefonnummer\u201c. Wählen Sie dabei den gerade gespeicherten Standort aus der Liste \u201ePositionen\u201c aus.\n\nAußerdem können die Zielinformationen über den Menüpunkt \u201eAn Kontakt\u201c an die im Mobilfunktelefon gespeicherten Kontakte (für die mindestens eine Telefonnummer hinterlegt ist) versendet werden.\n\nTracking\nIn diesem Menüpunkt haben Sie die Möglichkeit, die Einstellungen zur regelmäßigen Übermittlung von Positionsinformationen vorzunehmen. Dazu muss eine Empfängeradresse in Form einer gültigen E-Mailadresse eingegeben werden, sowie die Intervalle zur Speicherung einer Positionsinformation und zur Versendung der gespeicherten Tracking-Informationen festgelegt werden. Die Aktivierung und Deaktivierung der Tracking-Funktion erfolgt über den Menüpunkt \u201eEin/Aus\u201c."
		},
		{
			"Zielbestätigung",
			"Bei der Zielbestätigung wird das ausgewählte Ziel um folgende Daten ergänzt: Vollständige Zieladresse, voraussichtliche Reisezeit in \u201eStunde:Minute\u201c, Angabe der Entfernung in \u201ekm\u201c und Wetterinformation am Zielort zur berechneten Ankunftszeit."
		},
		{
			"Hauptmenü",
			"Wechseln Sie von der Navigation ins Hauptmenü um Einstellungen zu verändern, Tracking ein- oder auszuschalten, eine Adresse zu versenden oder eine neue Route zu planen. Um vom Hauptmenü in die Navigationsansicht zurück zu wechseln, gehen Sie auf \u201eRoute fortsetzen\u201c oder auf Menü > \u201eNavigation\u201c."
		},
		{
			"Mute",
			"Sofortige Stummschaltung der NaviGate-Ansagen. Um die Ansagen wieder einzuschalten, drücken Sie erneut auf Mute."
		},
		{
			"Aktualisieren",
			"Sofortige Routenupdate-Anfrage an die T-Traffic Zentrale auslösen. Die Route wird neu berechnet und bei Änderungen aufgrund veränderter Verkehrslage oder aufgrund einer Fehlfahrt unmittelbar aktualisiert."
		},
		{
			"TMCpro",
			"Abfrage und Anzeige der aktuellen, auf die Route und die Umgebung bezogenen, Premium-Verkehrsinformationen."
		},
		{
			"Übersichtskarte",
			"Die Übersichtskarte zeigt einen Kartenausschnitt Ihrer aktuellen Route. Eine Fahne markiert jeweils Ihre Startposition(grün) und Zielposition(rot). Die aktuelle Route wird als blauer Streckenzug dargestellt, die Position Ihres Fahrzeus als roter Pfeil. Sollte die Versorgung mit GPS-Positionsdaten unterbrochen werden (z.B. in einem Tunnel), wird die letzte bekannte Fahrzeugposition mit einem grauen Stern markiert.\n\n Mit den folgenden Tasten können Sie den Kartenausschnitt ändern:\n\n*, #: Fahrzeugposition, Übersicht\n\n2, 8, 4, 6: Ausschnitt verschieben (Nord, Süd, West, Ost)\n\n5, 0: Zoomen (+/-)\n\n1, 3: Startgebiet, Zielgebiet\n\n7: Positionsmarker ein/aus"
		}
	};

	// variant with menu-based character set selection and an extra access point topic
	public static final  String[][] helpTopicsCompact =
	{
		{
			"Hilfe",
			"Blättern Sie durch die T-Mobile NaviGate Hilfe-Seiten (Menü > \u201eNächstes Thema\u201c, Menü > \u201eVoriges Thema\u201c) oder öffnen Sie die T-Mobile NaviGate Themenliste (Menü > \u201eThemenliste\u201c)."
		},
		{
			"Exit",
			"Mit Menü > \u201eExit\u201c schließen Sie NaviGate. Haben Sie Ihr Ziel noch nicht erreicht, so können Sie Ihre Route beim erneuten Starten von NaviGate fortsetzen."
		},
		{
			"Info über",
			"Hier erhalten Sie Informationen über die Versionsnummer Ihrer NaviGate Software und die Rufnummer der Kundenbetreuung."
		},
		{
			"Tastaturbedienung",
			"(Zur Bedienung der Karte siehe Hilfethema \u201eÜbersichtskarte\u201c.)\n\nIm NaviGate Menü finden Sie Eingabefelder, die mittels Tastatureingabe von Ihnen ausgefüllt oder geändert werden können. Um auf unterschiedliche Zeichensätze zugreifen zu können, wählen Sie im Menü \"Buchstaben\" oder \"Ziffern\".\n\n-(Abc): nächstes Zeichen groß, folgende klein.\n-(123): Ziffern.\n\nSonderzeichen können Sie durch Halten der Symboltaste \u201eSYM\u201c aus einem separaten Menüfenster auswählen."
		},
		{
			"Einstellungen",
			"GPS\nAnzeige des derzeit verwendeten GPS-Empf\u00e4ngers; erneute Suche eines GPS-Empf\u00e4ngers m\u00f6glich. Grunds\u00e4tzlich wird empfohlen, den GPS-Empf\u00e4nger vor der Verwendung mit NaviGate mit dem Mobiltelefon zu koppeln (Bluetooth-Ger\u00e4teverbindung). Beachten Sie dabei die Bedienungsanleitung Ihres GPS-Empf\u00e4ngers.\n\nBeleuchtung\n \u201eStandard\u201c: Beleuchtung des Displays wird kurze Zeit nach der letzten Tasteneingabe automatisch ausgeschaltet.\n\u201epermanent\u201c: Während des gesamten Betriebs bleibt die Beleuchtung eingeschaltet. Dies ist die empfohlene Standardeinstellung. Beachten Sie, dass durch die permanente Beleuchtung eine optimale Ablesbarkeit des Displays während der Fahrt gewährleistet wird, die Akkulaufzeit jedoch sinkt.\n\u201eautomatisch\u201c: Bei der Ausgabe von Manöveranweisungen wird die Beleuchtung für kurze Zeit automatisch eingeschaltet.\n\nLautstärke\nEinstellung der Ansagelautstärke von \u201e0 %\u201c (Ton aus) bis \u201e100 %\u201c (maximale Lautstärke). Bitte beachten Sie, dass die Profileinstellungen Ihres Telefons die NaviGate-Einstellungen übersteuern können.\n\nLinkes Feld\nAuswahl der Information, die während der Navigation im linken Informationsfeld der Menüzeile angezeigt wird.\n\nRechtes Feld\nAuswahl der Information, die während der Navigation im rechten Informationsfeld der Menüzeile angezeigt wird.\n\nFarbschema\nAuswahl zwischen Tag- und Nachtansicht möglich. In der Nachtansicht wird durch gedämpfte Farben und einen dunklen Hintergrund soweit wie möglich sichergestellt, dass Sie von der Anzeige nicht geblendet werden. Die Umschaltung zwischen Tag- und Nachtansicht kann während der Navigation temporär mit Menü > \u201eTag/Nacht\u201c erfolgen.\n\nFehlfahrt\nBei einer Fehlfahrt fragt NaviGate entweder automatisch eine neue Route an, oder diese Anfrage muss manuell durch den Benutzer ausgelöst werden.\n\nTMCpro Verkehrsinfo\nAuswahl zum Anzeigen oder Verbergen der bei der Navigation berücksichtigten Verkehrslage. Einer der vielen besonderen Vorteile von NaviGate ist die Verwendung von hochaktuellen Verkehrsinformationen (auf Basis von TMCpro, www.tmcpro.de). Diese hochaktuellen Informationen werden bei der Routenberechnung automatisch berücksichtigt, führen aber nicht immer zu einer Umleitung (z.B. Abfahrt von der Autobahn), denn der entsprechende Zeitverlust ist oft so gering, dass eine Umleitung sich nicht lohnt. Durch die Anzeige der Verkehrslage können Sie zusätzlich erfahren, welche Beeinträchtigungen Sie auf ihrer Route durchqueren werden."
		},
		{
			"Routenoptionen",
			"Route\n Mit dieser Einstellung können Sie beeinflussen, wie die Route in der T-Traffic Zentrale berechnet werden soll. Ihnen stehen zwei Auswahlmöglichkeiten zur Verfügung.\nschnell: Optimierung nach Fahrzeit (bevorzugt Autobahnen und Schnellstraßen).\nkurz: Optimierung nach Fahrstrecke, wobei die Verkehrslage, wenn gewünscht, im Wesentlichen nur bei Sperrungen Berücksichtigung findet.\n\nAutobahn\nZur Vermeidung von Routen, die über Autobahnen zum Ziel führen, kann hier zwischen Autobahnen zulassen und vermeiden gewählt werden.\n\nMautstrecke\nLegen Sie den Umgang mit gebührenpflichtigen Strecken fest:\nSie haben die Möglichkeit, gebührenpflichtigen Maut-Strecken auszuweichen. Bitte beachten Sie, dass NaviGate komplett vignettenpflichtige Straßennetze nicht als Mautstrecken berücksichtigt (z.B. Autobahnnetz in Österreich).\n\nFähre\nZur Vermeidung von Routen, die über Fähren zum Ziel führen, kann hier zwischen Fähren zulassen und vermeiden gewählt werden.\n\nTMCpro Verkehrsinfo\nWie die hochaktuellen Verkehrsinformationen bei der Routenberechnung und -aktualisierung berücksichtigt werden sollen, können Sie mit Hilfe der Einstellungen \u201eregelmäßig aktualisieren\u201c (empfohlen), \u201eeinmal berücksichtigen\u201c oder \u201enicht berücksichtigen\u201c festlegen.\n\nGeschwindigkeitswarner\nFür viele Straßenabschnitte sind Geschwindigkeitsbegrenzungen bekannt. Die Anzeige dieser Informationen während der Navigation können Sie hier steuern."
		},
		{
			"Systemeinstellungen",
			"Telefonnummer\nDie Eingabe ihrer NaviGate-Telefonnummer ist für die Dienstenutzung des Operator Calls wichtig. Die vom Operator gespeicherten Informationen stellen wir Ihnen mit Hilfe Ihrer Telefonnummer (Teilnehmeridentifikation) im NaviGate Menü \u201eInbox\u201c zur Verfügung. Weiterhin wird Ihre Rufnummer im Menüpunkt \u201eCommunity\u201c zum Versenden von Adressen oder aufgezeichneten Spuren (Tracking) als Absenderkennung benötigt.\n\nSound-Optionen\nDie empfohlene Normaleinstellung ist \u201estandard\u201c. Sollte eine integrierte Freisprecheinrichtung Verwendung finden, können Sie gegebenenfalls durch die Einstellungen \u201eFSE\u201c oder \u201espezial\u201c Verbesserungen in der Soundausgabe erreichen.\n\nZeitkorrektur\nDie Basiszeit von NaviGate wird über das Zeitsignal des GPS Empfängers bezogen. Um die für Sie gültige Zeitzone sowie Sommer- oder Winterzeit zu ermitteln, versucht NaviGate auf die Einstellungen zurückzugreifen, die Sie in Ihrem Telefon vorgenommen haben. Leider können diese Einstellungen nicht in allen Fällen korrekt ausgelesen werden. Damit NaviGate Ihnen trotzdem immer die korrekte Zeit anzeigt, können Sie die ggf. notwendige Korrektur hier durchführen.\nWichtig: Stellen Sie sicher, dass NaviGate für mindestens eine Minute gültige GPS-Daten empfangen hat, bevor Sie hier Ihre Korrekturen vornehmen."
		},
		{
			"Zugangspunkt",
			"NaviGate-APN\nDieser Zugangspunkt wird für die Verwendung von NaviGate empfohlen.\n\nGeräte-APN\nOptional kann der für das Gerät konfigurierte Zugangspunkt für NaviGate verwendet werden.\n\nWerkseinstellung\nDie Zugangspunkt-Einstellung wird auf den Auslieferungszustand zurückgesetzt.\n\n"
		},
		{
			"GPS-Info",
			"Hier erhalten Sie einen Überblick über die aktuellen Navigationsdaten. Der Kompass zeigt Ihnen Ihre aktuelle Fahrtrichtung. In Magenta wird die Richtung zum Ziel markiert. Darüber hinaus sehen Sie Ihre Geschwindigkeit, die Richtung und Luftlinienentfernung zum Ziel sowie die aktuelle Position und die Information, ob das momentan empfangene Satellitensignal verwendet werden kann. Bitte beachten Sie, dass Ihre Fahrtrichtung nur korrekt angezeigt werden kann, wenn sich Ihr Fahrzeug ausreichend schnell bewegt (ab ca. 6 km/h)."
		},
		{
			"Adresseingabe",
			"Neue Adresse\nBei Eingabe der Adresse brauchen Sie nicht unbedingt alle Eingabefelder auszufüllen - die Adresssuche erfolgt fehlertolerant. Es wird empfohlen, die Stadt oder PLZ und die ersten Buchstaben des Straßennamens ohne Präfix sowie die Hausnummer einzutragen. Die vollständige Angabe aller Einzelheiten ist oftmals nicht nötig (z.B. genügt \u201e12345\u201c, \u201eMust\u201c, \u201e10\u201c für \u201e12345\u201c, \u201eBeispielstadt\u201c, \u201eAm Musterhof\u201c, \u201e10\u201c). Gibt es mehrere Ergebnisse zur getätigten Eingabe, können Sie das gewünschte Ziel bequem und schnell aus der angezeigten Auswahlliste zur Navigation übernehmen.\n\nMeine Adressen\nUm schneller zu immer wieder benötigten Zielen zu kommen, können diese unter:\n\nHome (Privatadresse)\nOffice (Büroadresse)\nFavoriten\n\nsortiert abgelegt und schnell wiedergefunden werden. Dazu können Sie bereits angefragte Adressen (Letzte Ziele) oder gespeicherte Positionen über das Menü in die entsprechende Rubrik übernehmen.\n\nKontakte\nIm Adressbuch des Mobiltelefons abgelegte Kontakte können Sie direkt zur Zielauswahl nutzen, sofern zu diesen Kontakten auch Adressen gespeichert sind.\n\nPositionen\nListe der von Ihnen gespeicherten Positionen (die über Menü > \u201eStandort speichern\u201c während der Navigation gespeichert worden sind). Diese Positionen können Sie unmittelbar zur Navigation nutzen oder gezielt in die Favoritenliste, als Home- oder als Office-Adresse übernehmen.\n\nLetzte Ziele\nListe der zuletzt zur Navigation verwendeten Ziele, zur Wiederverwendung als neues Ziel oder zur gezielten Speicherung unter Home, Office, oder Favoriten. Zur Auswahl stehen die letzten 30 Ziele, die T-Mobile NaviGate für Sie gespeichert hat. Ist der Zielspeicher voll, wird bei einer neuen Routenanfrage das jeweils älteste Ziel überschrieben.\n\nPoints of Interest\n(Orte von besonderer Bedeutung wie z.B. Tankstellen, Hotels oder Kinos)\nNach Auswahl der \u201eUmkreissuche\u201c (Umkreis des aktuellen Standortes) oder \u201eGebietssuche\u201c (Bereich um eine bestimmte, anzugebende Adresse herum) werden unterschiedliche Sonderziele aufgelistet, wie z.B. Tankstellen. Diese Ziele können direkt zur Navigation verwendet werden. Die in der Detailansicht angezeigten Entfernungen sind reale Straßenentfernungen (keine Luftlinienentfernungen).\n\nklickTel\nklickTel ist eine an NaviGate angebundene Telefon- und Branchenbuchdatenbank. Hier finden Sie für die Navigation direkt nutzbare Adressen von Personen oder Unternehmen. Sie können die Suche im Telefonbuch oder im Branchenbuch durchführen oder mit einer Ihnen bekannten Telefonnummer eine Rückwärtssuche starten.\n\nInbox\nHier finden Sie die Adressen, die Ihnen von anderen NaviGate 2.0 Nutzern oder den Call Center Agenten zugesendet wurden. Die in der \u201eInbox\u201c angezeigten Adressen können direkt zur Navigation genutzt werden.\n\n Operator Call\nBei der Nutzung der Funktion \u201eOperator Call\u201c wird eine Telefonverbindung zum Call Center der T-Systems Traffic aufgebaut (zuschlagspflichtiger Mehrwertdienst der Rufnummerngasse 0137-7. Ihren tarifabhängigen aktuellen Nutzungspreis erfahren Sie bei ihrem Service-Provider) und die aktuelle Position des Anrufers übermittelt. Sie können Ihnen bekannte Zieladressen von den Call Center Agenten eingeben lassen, Adresssuchen (z.B. Hotels, Restaurants) relativ zu Ihrer aktuellen Position durchführen lassen oder z.B. im Pannenfall (Auto) gezielt Unterstützung durch Automobilclubs anfordern. Suchergebnisse werden Ihnen direkt in der \u201eInbox\u201c Ihres NaviGate 2.0  bereitgestellt.\n\nRoute fortsetzen\nNach einer Fahrtunterbrechung kann mit der Funktion \u201eRoute fortsetzen\u201c die ursprüngliche Route fortgesetzt werden, ohne dass Ihnen für die Routenberechnung erneut Kosten entstehen.\n\nWenn Sie bei laufender Navigation ins Hauptmenü gewechselt sind, gelangen Sie über \u201eRoute fortsetzen\u201c zurück zur Navigationsansicht."
		},
		{
			"Routenplanung",
			"Hier können Sie z.B. vor Reisebeginn ihre Route planen. Über die Adresseingabe oder die anderen Adresswahlmöglichkeiten von NaviGate 2.0 legen Sie die Start- und Zieladresse fest und können die Routenberechnung auch ohne GPS-Signal - z.B. aus dem Büro - vornehmen."
		},
		{
			"Community",
			"Adressen versenden\nUnter dem Menüpunkt \u201eAn Telefonnummer\u201c können Sie eine beliebige Zielkoordinate oder eine bekannte/verwendete Adresse an andere NaviGate Nutzer versenden. Die Positionen können dann vom Empfänger als Navigationsziel aus der \u201eInbox\u201c übernommen werden.\nAnwendungsbeispiel: Ihre Freunde möchten Ihnen zu einem Grillplatz am See mittels NaviGate folgen, dieser Grillplatz hat aber keine offizielle Adresse. Verwenden Sie am Zielort Menü > \u201eStandort speichern\u201c und versenden Sie die Position an ihre Freunde. Das Versenden erfolgt über den Menüpunkt \u201eCommunity\u201c - \u201eAn Telefonnummer\u201c. Wählen Sie dabei den gerade gespeicherten Standort aus der Liste \u201ePositionen\u201c aus.\n\nAußerdem können die Zielinformationen über den Menüpunkt \u201eAn Kontakt\u201c an die im Mobilfunktelefon gespeicherten Kontakte (für die mindestens eine Telefonnummer hinterlegt ist) versendet werden.\n\nTracking\nIn diesem Menüpunkt haben Sie die Möglichkeit, die Einstellungen zur regelmäßigen Übermittlung von Positionsinformationen vorzunehmen. Dazu muss eine Empfängeradresse in Form einer gültigen E-Mailadresse eingegeben werden, sowie die Intervalle zur Speicherung einer Positionsinformation und zur Versendung der gespeicherten Tracking-Informationen festgelegt werden. Die Aktivierung und Deaktivierung der Tracking-Funktion erfolgt über den Menüpunkt \u201eEin/Aus\u201c."
		},
		{
			"Zielbestätigung",
			"Bei der Zielbestätigung wird das ausgewählte Ziel um folgende Daten ergänzt: Vollständige Zieladresse, voraussichtliche Reisezeit in \u201eStunde:Minute\u201c, Angabe der Entfernung in \u201ekm\u201c und Wetterinformation am Zielort zur berechneten Ankunftszeit."
		},
		{
			"Hauptmenü",
			"Wechseln Sie von der Navigation ins Hauptmenü um Einstellungen zu verändern, Tracking ein- oder auszuschalten, eine Adresse zu versenden oder eine neue Route zu planen. Um vom Hauptmenü in die Navigationsansicht zurück zu wechseln, gehen Sie auf \u201eRoute fortsetzen\u201c oder auf Menü > \u201eNavigation\u201c."
		},
		{
			"Mute",
			"Sofortige Stummschaltung der NaviGate-Ansagen. Um die Ansagen wieder einzuschalten, drücken Sie erneut auf Mute."
		},
		{
			"Aktualisieren",
			"Sofortige Routenupdate-Anfrage an die T-Traffic Zentrale auslösen. Die Route wird neu berechnet und bei Änderungen aufgrund veränderter Verkehrslage oder aufgrund einer Fehlfahrt unmittelbar aktualisiert."
		},
		{
			"TMCpro",
			"Abfrage und Anzeige der aktuellen, auf die Route und die Umgebung bezogenen, Premium-Verkehrsinformationen."
		},
		{
			"Übersichtskarte",
			"Die Übersichtskarte zeigt einen Kartenausschnitt Ihrer aktuellen Route. Eine Fahne markiert jeweils Ihre Startposition(grün) und Zielposition(rot). Die aktuelle Route wird als blauer Streckenzug dargestellt, die Position Ihres Fahrzeus als roter Pfeil. Sollte die Versorgung mit GPS-Positionsdaten unterbrochen werden (z.B. in einem Tunnel), wird die letzte bekannte Fahrzeugposition mit einem grauen Stern markiert.\n\n Mit den folgenden Tasten können Sie den Kartenausschnitt ändern:\n\n*, #: Fahrzeugposition, Übersicht\n\n2, 8, 4, 6: Ausschnitt verschieben (Nord, Süd, West, Ost)\n\n5, 0: Zoomen (+/-)\n\n1, 3: Startgebiet, Zielgebiet\n\n7: Positionsmarker ein/aus"
		}
	};
	
}
