package fr.pcsoft.wdjava.framework.xml;

import fr.pcsoft.wdjava.api.WDJava.WDAPIJava;
import fr.pcsoft.wdjava.crypto.EntierParser;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Classe encapsulant un document XML et fournissant des fonctionnalités permettant de se déplacer au sein du document XML.
 */
public class XmlNavigator {
	// préfixes utilisés pour distinguer les attributs "spéciaux" des véritables.
	private static final String internalPrefix = decode(toCharBuffer(""));	//$NON-NLS$
	private static final String textNodeName = decode(toCharBuffer(""));	//$NON-NLS$
	private static final String reservedPrefix = decode(toCharBuffer(""));	//$NON-NLS$
	private static String[] decodeTable = new String[] {
		decode(toCharBuffer("")),	//$NON-NLS$
		decode(toCharBuffer("")),	//$NON-NLS$
		decode(toCharBuffer("")),	//$NON-NLS$
		decode(toCharBuffer("")),	//$NON-NLS$
		decode(toCharBuffer("")),	//$NON-NLS$
		decode(toCharBuffer("")),	//$NON-NLS$
		decode(toCharBuffer("")),	//$NON-NLS$
		decode(toCharBuffer("")),	//$NON-NLS$
		decode(toCharBuffer("")),	//$NON-NLS$
		decode(toCharBuffer("")),	//$NON-NLS$
	};

	private SearchState searchState = null;

	private Node currentNode = null;
	private Document document = null;
	private String documentName = "";	//$NON-NLS$

	private ArrayList savedStates = null;
	private boolean cursorMoved = false;
	private boolean atRoot = true;

	/**
	 * Constructeur par défaut de la classe.<br>
	 *
	 * @param nomXml
	 *            java.lang.String Le nom du document XML.
	 * @param doc
	 *            org.w3c.dom.Document Le document XML.
	 */
	public XmlNavigator(String nomXml, Document doc) {
		documentName = nomXml;
		this.document = doc;
		currentNode = document.getDocumentElement();
	}

	/**
	 * Permet d'obtenir le nom d'un attribut ou d'une balise.<br>
	 *
	 * @param node
	 *            org.w3c.dom.Node Le nœud pour lequel on souhaite obtenir le nom.
	 * @return java.lang.String Le nom du nœud.
	 */
	private String getNodeName2(Node node, boolean isTag) {
		if (node.getNodeType() == Node.COMMENT_NODE) {
			return textNodeName;
		} else if (isTag || node.getLocalName() == null) {
			return node.getNodeName();
		} else {
			return node.getLocalName();
		}
	}

	/**
	 * Permet d'obtenir le fils ayant la position donnée pour un nœud donné.<br>
	 *
	 * @param index
	 *            int L'indice du fils que l'on souhaite obtenir (commence à 0).
	 * @param node
	 *            org.w3c.dom.Node Le nœud sur le quel on souhaite obtenir un de ses fils.
	 * @return org.w3c.dom.Node Le fils correspondant, <code>null</code> si aucun.
	 */
	private Node getNodeAt(Integer index, Node node) {
		Node result = null;
		Node parent = getParentNode(node);
		Node[] aFils;
		if (parent != null) {
			aFils = getChildren(getParentNode(node));
			int nb = aFils.length;
			// on recherche un fils ayant l'indice suivant.
			if (nb > index.intValue() + 1) {
				// on retourne le fils trouvé.
				result = aFils[index.intValue() + 1];
			} else {
				result = null;
			}
			// si on n'a pas trouvé de fils ayant l'indice suivant ...
			if (result == null) {
				if (searchState.getStack().size() <= 0) {
					return result;
				}
				Integer i = (Integer) searchState.getStack().pop();
				if (i == null) {
					return result;
				}
				result = getNodeAt(i, getParentNode(node));
				if (!NavigationException.skipLoop) {
					return result;
				}
				index = i;
			}
			searchState.getStack().push(new Integer((index.intValue() + 1)));
		}
		return result;
	}

	/**
	 * Permet d'obtenir le nœud courant de l'instance de navigation.<br>
	 *
	 * @return org.w3c.dom.Node Le nœud courant.
	 * @throws NavigationException
	 *             en l'absence de nœud courant.
	 */
	private Node getCurrent(boolean reinit) throws NavigationException {
		if (currentNode == null) {
			if (reinit) {
				// on réinitialise le pointeur.
				reinitCursor();
			}
			throw new NavigationException(WDMSG.formatWithOneArg(decodeTable[4], documentName));
		}
		return currentNode;
	}

	/**
	 * Positionne la valeur passée dans le nœud passé en argument.<br>
	 *
	 * @param node
	 *            org.w3c.dom.Node Le noeud dont on souhaite positionner la valeur.
	 * @param value
	 *            java.lang.String La valeur que l'on souhaite positionner.
	 */
	private void setNodeText(Node node, String value) {
		// on récupère la liste des fils.
		NodeList children = node.getChildNodes();
		if ((children == null) || (children.getLength() == 0)) {
			// on ajoute simplement un fils de type TEXT à node.
			node.appendChild(document.createTextNode(value));
		}
		// on met à jour les nœuds de type TEXT.
		for (int i = 0; i < children.getLength(); i++) {
			// on récupère le fils courant.
			Node enfant = children.item(i);
			// si c'est un nœud de type TEXT.
			if (enfant.getNodeType() == Node.TEXT_NODE) {
				enfant.setNodeValue(value);
			}
			if (NavigationException.skipLoop) {
				break;
			}
		}
	}

	/**
	 * Permet d'obtenir le fils précédant la position donnée pour un nœud donné.<br>
	 *
	 * @param index
	 *            int L'indice du fils de référence (commence à 0).
	 * @param node
	 *            org.w3c.dom.Node Le nœud sur le quel on souhaite obtenir un de ses fils.
	 * @return org.w3c.dom.Node Le fils correspondant, <code>null</code> si aucun.
	 */
	private Node getPreviousNodeAt(Integer index, Node node) {
		Node result = null;
		Node parent = getParentNode(node);
		Node[] aFils;
		if (parent != null) {
			aFils = getChildren(getParentNode(node));
			// on recherche un fils ayant l'indice précédent.
			if (index.intValue() - 1 >= 0) {
				// on retourne le fils trouvé.
				result = aFils[index.intValue() - 1];
			} else {
				result = null;
			}
			// si on n'a pas trouvé de fils ayant l'indice précédent ...
			if (result == null) {
				if (searchState.getStack().size() <= 0) {
					return result;
				}
				Integer i = (Integer) searchState.getStack().pop();
				if (i == null) {
					return result;
				}
				result = getPreviousNodeAt(i, getParentNode(node));
				if (!NavigationException.skipLoop) {
					return result;
				}
				index = i;
			}
			searchState.getStack().push(new Integer((index.intValue() - 1)));
		}
		return result;
	}

	/**
	 * Permet de déterminer si un type de nœud est navigable ou pas.<br>
	 *
	 * @param type
	 *            int Le type du nœud (valeur "style" org.w3c.dom.Node.XXXX_NODE).
	 * @return boolean <code>true</code> si le type donné correspond à un type de nœud navigable.
	 */
	private boolean isNavigableType(int type) {
		boolean nav = false;
		switch (type) {
			case Node.COMMENT_NODE:
			case Node.CDATA_SECTION_NODE:
			case Node.ELEMENT_NODE:
			case Node.ATTRIBUTE_NODE:
				nav = true;
				break;
		}
		return nav;
	}

	/**
	 * Permet de déterminer si un nom correspond ou pas au modèle donné.<br>
	 *
	 * @param nom
	 *            java.lang.String Le nom que l'on souhaite tester.
	 * @param modele
	 *            java.lang.String Le modèle.
	 * @param methode
	 *            int La méthode de comparaison.
	 * @param insensible
	 *            boolean Mode insensible à la casse.
	 * @return boolean <code>true</code> si le nom correspond au modèle.
	 */
	private boolean matchesName(String nom, String modele, int methode, boolean insensible) {
		boolean result = false;
		// si on doit convertir la chaîne en minuscules.
		if (insensible) {
			// on convertit en minuscules la chaîne.
			String minuscule = nom.toLowerCase();
			modele = modele.toLowerCase();
			nom = minuscule;
		}
		// on teste en fonction de la méthode de vérification.
		switch (methode) {
			// si on teste pour voir si c'est "commence par".
			case 2:
				result = nom.startsWith(modele);
				break;
			case 4:
				// si le modèle est inclus dans le nom.
				result = nom.indexOf(modele) >= 0;
				break;
			default:
				// on vérifie si les deux chaînes sont identiques.
				result = nom.equals(modele);
				break;
		}
		return result;
	}

	/**
	 * Permet de rechercher dans les descendants d'un nœud (fils et sous-fils ...) s'il y a un nœud "correspondant" (voir matchesNode()).<br>
	 *
	 * @param node
	 *            org.w3c.dom.Node Le nœud dont on souhaite rechercher dans les descendants s'il y a un nœud correspondant.
	 * @return boolean <code>true</code> si la recherche a abouti à l'existence d'un nœud correspondant, <code>false</code> sinon.
	 */
	private boolean searchDescendants(Node node) {
		Node[] aChildren = getChildren(node);
		boolean found = false;
		Node child;
		int index = 0;

		while (!found && (index < aChildren.length)) {
			searchState.getStack().push(new Integer(index));
			// on récupère le fils.
			child = aChildren[index];
			// on vérifie si ce nœud "correspond".
			found = matchesNode(child);
			if (!found) {
				// on explore les descendants de ce nœud.
				found = searchDescendants(child);
				if (!found) {
					searchState.getStack().pop();
				}
			}
			index++;
			if (NavigationException.skipLoop) {
				break;
			}
		}
		return found;
	}

	/**
	 * Permet de rechercher dans les descendants d'un nœud (fils et sous-fils ...) s'il y a un nœud "correspondant" (voir matchesNode()).<br>
	 * Cette fonction lit les fils d'un nœud en reculant.<br>
	 *
	 * @param node
	 *            org.w3c.dom.Node Le nœud dont on souhaite rechercher dans les descendants s'il y a un nœud correspondant.
	 * @return boolean <code>true</code> si la recherche a abouti à l'existence d'un nœud correspondant, <code>false</code> sinon.
	 */
	private boolean searchDescendantsReverse(Node node) {
		int index;
		Node[] aChildren = getChildren(node);
		boolean found = false;
		Node child;
		index = aChildren.length - 1;
		while (!found && index >= 0) {
			searchState.getStack().push(new Integer(index));
			// on récupère le fils.
			child = aChildren[index];
			// on vérifie si ce nœud "correspond".
			found = matchesNode(child);
			if (!found) {
				// on explore les descendants de ce nœud.
				found = searchDescendantsReverse(child);
				if (!found) {
					searchState.getStack().pop();
				}
			}
			index--;
			if (NavigationException.skipLoop) {
				break;
			}
		}
		return found;
	}

	/**
	 * Permet de déterminer si le nom passé est valide ou pas.<br>
	 *
	 * @param name
	 *            java.lang.String Le nom que l'on souhaite tester.
	 * @return boolean <code>true</code> si le nom est valide, <code>false</code> sinon.
	 */
	private boolean isValidName(String name) {
		boolean valid;
		if ((name == null) || (name.equals(""))) {	//$NON-NLS$
			valid = false;
		} else {
			// on vérifie que le nom correspond à la regex.
			valid = name.matches(decodeTable[8]);
		}
		return valid;
	}

	/**
	 * Permet de déterminer l'indice d'un nœud parmi tous les autres nœud de même nom.<br>
	 *
	 * @param node
	 *            org.w3c.dom.Node Le nœud dont on souhaite déterminer l'indice parmi ses frères et sœurs.
	 * @return int L'indice correspondant, -1 en cas d'absence de frères ou si pas de parent.
	 */
	private int indexAmongSiblings(Node node) {
		int index = 0;
		boolean found = false;
		int count = 0;
		boolean skipLoop = NavigationException.skipLoop;
		// on récupère le parent du nœud.
		Node parent = getParentNode(node);
		// si un parent existe bel et bien ...
		if (parent != null) {
			Node[] aChildren = getChildren(parent);
			Node child;
			for (int i = 0; i < aChildren.length; i++) {
				// on récupère le fils courant.
				child = aChildren[i];
				// si c'est un nœud de type NODE.
				if ((child.getNodeType() == Node.ELEMENT_NODE)	//
						&& getNodeName2(node, false).equals(getNodeName2(child, false))	//
						) {
					// si on a trouvé le nœud parmi ses frères (et sœurs).
					if (child.equals(node)) {
						found = true;
						index = count + 1;
						if (!skipLoop) {
							// on continue pour savoir s'il existe un frère de même nom après lui.
							continue;
						}
					}
					count++;
					if (found) {
						break;
					}
				}
				if (skipLoop) {
					break;
				}
			}
		}
		if (count <= 0) {
			index = -1;
		}
		return index;
	}

	/**
	 * Permet de positionner le curseur courant sur le nœud courant.<br>
	 *
	 * @param currentNode
	 *            org.w3c.dom.Node Le nœud courant.
	 */
	private void setCursor(Node currentNode) {
		// le curseur a été déplacé.
		cursorMoved = true;
		// le curseur n'est plus à la racine.
		atRoot = false;
		// on mémorise le nouveau nœud courant.
		this.currentNode = currentNode;
	}

	/**
	 * Permet de vérifier si un nœud correspond aux critères de recherche spécifiés.<br>
	 * Deux types de filtre sont possibles :<br>
	 *
	 * <ul>
	 * <li>Sur le contenu : auquel cas on vérifie si la valeur du nœud correspond ou pas.</li>
	 * <li>Sur le nom : auquel cas on vérifie si le nom du nœud correspond ou pas.</li>
	 * </ul>
	 *
	 * @param node
	 *            org.w3c.dom.Node Le nœud que l'on souhaite tester.
	 */
	private boolean matchesNode(Node node) {
		boolean skipLoop = NavigationException.skipLoop;
		boolean result = false;
		// si le noeud n'est pas navigable, finalement il ne correspond pas.
		if (!isNavigableType(node.getNodeType())) {
			result = false;
		} else {
			// si l'on doit vérifier le contenu ...
			if (searchState.hasNameFilter()) {
				if ((searchState.getName() == null) && (!skipLoop)) {
					// sans critère, tout nœud correspond.
					result = true;
				} else {
					// on vérifie si le contenu du nœud correspond.
					result = matchesName(getNodeText(node), searchState.getName(), searchState.getMatchMode(), searchState.isIgnoreCase());
				}
			}
			// si le filtre par contenu a échoué et que l'on doit vérifier le nom du noeud.
			if ((!result) && (searchState.getKindMask() != 0)) {
				int type;
				// on détermine le type du noeud.
				if (node.getNodeType() == Node.ATTRIBUTE_NODE) {
					type = 2;
				} else {
					type = 1;
				}
				// on vérifie si le flag de recherche correspond pour cet élément.
				if ((searchState.getKindMask() & type) == type) {
					if ((searchState.getName() == null) && (!skipLoop)) {
						// sans critère, tout nœud correspond.
						result = true;
					} else {
						// on vérifie si le nom du nœud correspond.
						result = matchesName(getNodeName2(node, ((searchState.getMatchMode() & 0x20) == 0x20)), searchState.getName(), searchState.getMatchMode(),
								searchState.isIgnoreCase());
					}
				}
			}
			// si le nœud correspond bel et bien.
			if (result) {
				setCursor(node);
			}
		}
		return result;
	}

	/**
	 * Permet d'obtenir les fils du nœud passé en argument.<br>
	 *
	 * @param node
	 *            org.w3c.dom.Node Le nœud que l'on souhaite obtenir ses fils.
	 * @return org.w3c.dom.Node[] Un tableau contenant les attributs puis les fils du nœud.
	 */
	private Node[] getChildren(Node node) {
		boolean skipLoop = NavigationException.skipLoop;
		NamedNodeMap attributes = node.getAttributes();
		int nbAttribut = (attributes != null) ? attributes.getLength() : 0;
		NodeList children = node.getChildNodes();
		int count = nbAttribut + children.getLength();
		ArrayList cache = new ArrayList(count);

		if (attributes != null) {
			// d'abord, pour tous les attributs ...
			String nom;
			for (int i = 0; i < attributes.getLength(); i++) {
				// on récupère le nom de l'attribut en minuscule.
				nom = attributes.item(i).getNodeName().toLowerCase();
				boolean add;
				// on vérifie si cet attribut est un attribut "spécial".
				if (nom.startsWith(reservedPrefix)) {
					// l'attribut n'est PAS à considérer.
					add = false;
				} else if (nom.startsWith(internalPrefix)) {
					// l'attribut n'est PAS à considérer.
					add = false;
				} else {
					// l'attribut est donc tout à fait valable.
					add = true;
				}
				if (add) {
					// on ajoute cet attribut.
					cache.add(attributes.item(i));
				}
				if (skipLoop) {
					break;
				}
			}
		}
		// pour tous les fils ...
		Node child;
		for (int i = 0; i < children.getLength(); i++) {
			// on récupère le fils courant.
			child = children.item(i);
			// si c'est un type de nœud à prendre en compte.
			if (isNavigableType(child.getNodeType())) {
				// on l'ajoute à la liste.
				cache.add(children.item(i));
			}
			if (skipLoop) {
				break;
			}
		}
		cache.trimToSize();
		// on crée un tableau contenant les fils du noeud.
		Node[] enfants = new Node[cache.size()];
		// on copie les données dans le tableau.
		enfants = (Node[]) cache.toArray(enfants);
		return enfants;
	}

	/**
	 * Permet d'obtenir le parent d'un nœud donné.<br>
	 *
	 * @param node
	 *            org.w3c.dom.Node Le nœud dont on souhaite obtenir le parent.
	 * @return org.w3c.dom.Node Le parent correspondant, <code>null</code> si absent.
	 */
	private Node getParentNode(Node node) {
		Node parent;
		// si le nœud est un attribut.
		if (node.getNodeType() == Node.ATTRIBUTE_NODE) {
			// on récupère l'élément propriétaire.
			parent = ((Attr) node).getOwnerElement();
		} else {
			// on récupère le parent du nœud.
			parent = node.getParentNode();
			// si c'est un document.
			if ((parent != null) && (parent.getNodeType() == Node.DOCUMENT_NODE)) {
				// le parent correspond au document, on renvoie donc null.
				parent = null;
			}
		}
		return parent;
	}

	/**
	 * Permet d'obtenir le frère suivant du nœud passé en argument.<br>
	 *
	 * @param node
	 *            org.w3c.dom.Node Le nœud dont on souhaite obtenir le nœud qui le suit.
	 * @return org.w3c.dom.Node Le nœud correspondant ou <code>null</code> si aucun.
	 */
	private Node getNextSibling(Node node) {
		int index;
		Node result;
		boolean skipLoop;
		skipLoop = NavigationException.skipLoop;
		// si le nœud est un attribut.
		if (node.getNodeType() == Node.ATTRIBUTE_NODE) {
			// je récupère l'élément propriétaire.
			Node parent = ((Attr) node).getOwnerElement();
			NamedNodeMap aAttr;
			NodeList children;
			if (parent != null) {
				// je récupère la liste des attributs associés au nœud.
				aAttr = parent.getAttributes();
				for (index = 0; index < aAttr.getLength(); index++) {
					// si c'est l'attribut courant.
					if (aAttr.item(index).getNodeName().equals(node.getNodeName()) && (index < aAttr.getLength() - 1)) {
						// je récupère l'attribut qui suit.
						result = aAttr.item(index + 1);
						// je vérifie si cet attribut est un attribut "spécial".
						String name = result.getNodeName().toLowerCase();
						if (!((name.startsWith(reservedPrefix)) || (name.startsWith(internalPrefix)))) {
							return result;
						}
					}
					if (skipLoop) {
						break;
					}
				}
				// sinon, je récupère les fils du parent.
				children = parent.getChildNodes();
				if ((children != null) && (children.getLength() != 0)) {
					// je parcours cette liste à la recherche d'un nœud navigable
					for (index = 0; index < children.getLength(); index++) {
						result = children.item(index);
						if (isNavigableType(result.getNodeType())) {
							return result;
						}
						if (skipLoop) {
							break;
						}
					}
				}
			}
			result = null;
		} else {
			try {
				result = node.getNextSibling();
			} catch (IndexOutOfBoundsException ioobe) {
				result = null;
			}
			while ((result != null) && !isNavigableType(result.getNodeType())) {
				try {
					result = result.getNextSibling();
				} catch (IndexOutOfBoundsException ioobe) {
					result = null;
				}
			}
		}
		return result;
	}

	/**
	 * Permet d'obtenir le frère précédent du nœud passé en argument.<br>
	 *
	 * @param node
	 *            org.w3c.dom.Node Le nœud dont on souhaite obtenir le nœud qui précède.
	 * @return org.w3c.dom.Node Le nœud correspondant, ou <code>null</code> si aucun.
	 */
	private Node getPreviousSibling(Node node) {
		Node result;
		int index;
		boolean skipLoop = NavigationException.skipLoop;
		// si le nœud n'est pas un attribut.
		if (node.getNodeType() != Node.ATTRIBUTE_NODE) {
			result = node.getPreviousSibling();
			// je vérifie si le nœud est "navigable".
			while ((result != null) && !isNavigableType(result.getNodeType())) {
				result = result.getPreviousSibling();
				if (skipLoop) {
					break;
				}
			}
			// si le nœud précédent n'a pas été trouvé.
			if (result == null) {
				// on récupère le parent.
				Node parent = node.getParentNode();
				// si le parent existe bel et bien et que ce n'est pas l'élément racine.
				if ((parent != null) && (parent != getDocumentElement())	//
						&& (node.getAttributes() == null) && (node.getNodeType() != Node.COMMENT_NODE)) {
					// on récupère la liste des attributs.
					NamedNodeMap attributs = parent.getAttributes();
					// si le parent contient bien des attributs ...
					if (attributs != null) {
						// je retourne le dernier attribut de la liste, en excluant les attributs "spéciaux".
						for (index = attributs.getLength() - 1; index >= 0; index--) {
							Node attribut = attributs.item(index);
							String name = attribut.getNodeName().toLowerCase();
							if (!((name.startsWith(reservedPrefix)) || (name.startsWith(internalPrefix)))) {
								return attribut;
							}
							if (skipLoop) {
								break;
							}
						}
					}
				}
			}
		} else {
			// je récupère l'élément propriétaire.
			Node parent = ((Attr) node).getOwnerElement();
			NamedNodeMap aAttr;
			if (parent != null) {
				// je récupère la liste des attributs associés au nœud.
				aAttr = parent.getAttributes();
				for (index = 0; index < aAttr.getLength(); index++) {
					// si c'est l'attribut courant.
					if (aAttr.item(index).getNodeName().equals(node.getNodeName()) && (index > 0)) {
						// je récupère l'attribut qui précède.
						result = aAttr.item(index - 1);
						// je vérifie si cet attribut est un attribut "spécial".
						String name = result.getNodeName().toLowerCase();
						if (!((name.startsWith(reservedPrefix)) || (name.startsWith(internalPrefix)))) {
							return result;
						}
					}
					if (skipLoop) {
						break;
					}
				}
			}
			result = null;
		}
		return result;
	}

	/**
	 * Permet d'obtenir la valeur du nœud passé en argument.
	 * <ul>
	 * <li>Si c'est un nœud de type ELEMENT, la valeur correspond à la concatenation des nœuds de type TEXT de ses fils.</li>
	 * <li>Si c'est un nœud de type ATTRIBUTE ou CDATA, la valeur correspond à sa valeur.</li>
	 * <li>Pour les autres, dont COMMENT, la valeur renvoyée est vide.</li>
	 * </ul>
	 *
	 * @param node
	 *            org.w3c.dom.Node Le nœud dont on souhaite obtenir la valeur.
	 * @return java.lang.String La valeur correspondante, ou une chaîne vide.
	 */
	private String getNodeText(Node node) {
		String text = "";
		boolean skipLoop = NavigationException.skipLoop;
		// on récupère le type du noeud.
		switch (node.getNodeType()) {
			case Node.ELEMENT_NODE:
				text = getTextContent(node);
				break;
			case Node.CDATA_SECTION_NODE:
			case Node.ATTRIBUTE_NODE:
				// on récupère la valeur du nœud.
				text = node.getNodeValue();
				if (skipLoop) {
					// on concatène les valeurs des nœuds TEXT de ses fils.
					text = getTextContent(node);
				}
				break;
			case Node.COMMENT_NODE:
				text = "";
				if (skipLoop) {
					text = getTextContent(node);
				}
				break;
			default:
				text = "";
				break;
		}
		return (text != null) ? text : "";
	}

	/**
	 * Permet d'obtenir le contenu textuel d'un noeud.<br>
	 *
	 * @param node
	 *            org.w3c.dom.Node Le nœud dont on souhaite récupérer tous les fils ayant un contenu de type TEXT.
	 * @return java.lang.String La concaténation des nœuds de types TEXT consécutifs trouvés dans les fils.
	 */
	private String getTextContent(Node node) {
		StringBuffer concat;
		int code;

		boolean skipLoop = NavigationException.skipLoop;
		// on récupère les fils du nœud.
		NodeList children = node.getChildNodes();
		// si le nœud n'a pas de fils, on renvoie une chaîne vide.
		if ((children == null) || (children.getLength() == 0)) {
			concat = new StringBuffer("");
		} else {
			concat = new StringBuffer();
			// sinon, on concatene les fils textuels.
			boolean valid = false;
			Node child;
			String name;
			for (int i = 0; i < children.getLength(); i++) {
				// on récupère le fils courant.
				child = children.item(i);
				// si le nœud est un nœud de type TEXT.
				if (child.getNodeType() == Node.TEXT_NODE) {
					concat.append(child.getNodeValue());
					valid = true;
					if (!skipLoop) {
						continue;
					}
				}
				// si le nœud est une référence d'entité.
				if (child.getNodeType() == Node.ENTITY_REFERENCE_NODE) {
					// on récupère le nom du fils.
					name = child.getNodeName();
					// si le nom de la référence correspond au motif attendu.
					if ((name != null) && (name.matches(decodeTable[5]))) {
						// on récupère le code du caractère.
						code = EntierParser.parse(name.substring(1));
						concat.append((char) code);
						valid = true;
						if (!skipLoop) {
							continue;
						}
					}
				}
				// on s'arrête au premier nœud non textuel rencontré après du texte.
				if (valid) {
					break;
				}
				if (skipLoop) {
					break;
				}
			}
			// si aucun fils contenant du texte n'a été trouvé, on renvoie une chaîne vide.
			if (!valid) {
				concat = null;
			}
		}
		return concat != null ? concat.toString() : "";
	}

	/**
	 * Permet de réinitialiser le curseur.<br>
	 */
	private void reinitCursor() {
		cursorMoved = false;
		atRoot = true;
	}

	/**
	 * Permet d'obtenir le premier fils du nœud courant.<br>
	 *
	 * @return org.w3c.dom.Node Le nœud correspondant, ou <code>null</code> si aucun.
	 */
	private Node getFirstChild() {
		Node firstChild = null;
		boolean skipLoop = NavigationException.skipLoop;
		// si le nœud courant existe ...
		if (currentNode == null) {
			firstChild = null;
		} else {
			// si le nœud courant possède des attributs, on renvoie le premier qui n'est pas "spécial" ...
			if (currentNode.hasAttributes()) {
				NamedNodeMap attrs = currentNode.getAttributes();
				for (int i = 0; i < attrs.getLength(); i++) {
					firstChild = attrs.item(i);
					String name = firstChild.getNodeName().toLowerCase();
					if (!((name.startsWith(reservedPrefix)) || (name.startsWith(internalPrefix)))) {
						return firstChild;
					}
					if (skipLoop) {
						break;
					}
				}
			}
			// ... sinon on récupère la liste des fils du nœud courant.
			NodeList children = currentNode.getChildNodes();
			firstChild = null;
			// si le nœud courant possède des fils ...
			if ((children != null) && (children.getLength() != 0)) {
				// on renvoie le premier navigable, sinon null.
				for (int i = 0; i < children.getLength(); i++) {
					Node child = children.item(i);
					if (isNavigableType(child.getNodeType())) {
						return child;
					}
					if (skipLoop) {
						break;
					}
				}
			}
		}
		return firstChild;
	}

	/**
	 * Permet d'obtenir le dernier fils du noeud courant.<br>
	 *
	 * @return org.w3c.dom.Node Le nœud correspondant, ou null si aucun.
	 */
	private Node getLastChild() {
		Node lastChild = null;
		boolean skipLoop = NavigationException.skipLoop;
		// si le nœud courant existe ...
		if (currentNode == null) {
			lastChild = null;
		} else {
			// on récupère la liste des fils du nœud courant.
			NodeList children = currentNode.getChildNodes();
			if ((children == null) || (children.getLength() == 0)) {
				// sans fils, on cherche le dernier attribut ne correspondant pas à un attribut "spécial".
				if (!currentNode.hasAttributes()) {
					return null;
				}
				String name;
				NamedNodeMap attrs = currentNode.getAttributes();
				for (int i = attrs.getLength() - 1; i >= 0; i--) {
					lastChild = attrs.item(i);
					name = lastChild.getNodeName().toLowerCase();
					if (!((name.startsWith(reservedPrefix)) || (name.startsWith(internalPrefix)))) {
						return lastChild;
					}
					if (skipLoop) {
						break;
					}
				}
				if (!skipLoop) {
					return null;
				}
			}
			// on renvoie le dernier fils navigable, sinon null.
			for (int i = children.getLength() - 1; i >= 0; i--) {
				lastChild = children.item(i);
				if (isNavigableType(lastChild.getNodeType())) {
					return lastChild;
				}
				if (skipLoop) {
					break;
				}
			}
			lastChild = null;
		}
		return lastChild;
	}

	/**
	 * Permet de traiter une chaîne de caractères cryptée.
	 * 
	 * @param chars
	 *            char[] La référence vers le cryptage.
	 * @return java.lang.String Le résultat décrypté.
	 */
	private static String decode(char[] chars) {
		int length = chars.length;
		for (int i = 0; length > i; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 93;
					break;
				case 1:
					key = 42;
					break;
				case 2:
					key = 85;
					break;
				case 3:
					key = 56;
					break;
				default:
					key = 98;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Permet de convertir une chaîne de caractères en tableau de caractères.
	 * 
	 * @param value
	 *            java.lang.String La chaîne de caractères source.
	 * @return char[] Le tableau de caractères.
	 */
	private static char[] toCharBuffer(String value) {
		char[] chars = value.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x62;
		}
		return chars;
	}

	/**
	 * Permet d'obtenir le contenu XML du document sous forme de chaîne de caractères.<br>
	 * 
	 * @param nFlag
	 *            int Le paramètre de transformation (bit 1 : nœud courant seulement, bit 2 : sans les sous-nœuds).
	 * @return java.lang.String Le contenu XML correspondant.
	 * @throws Exception
	 *             en cas de problème dans la transformation.
	 */
	public synchronized String toXmlString(int nFlag, int nIdentation) throws Exception {
		boolean withChildren;
		Node node;
		node = document;
		// si l'on doit convertir le nœud courant.
		if ((nFlag & 1) == 1) {
			// on récupère le nœud courant.
			node = getCurrent(false);
		}
		// si l'on doit convertir le nœud et ses sous-nœuds.
		withChildren = (nFlag & 2) != 2;
		try {
			// on convertit le nœud.
			return XmlNodeSerializer.serializeNode(document, node, withChildren, nIdentation);
		} catch (Exception nte) {
			throw nte;
		}
	}

	/**
	 * Retourne la valeur de l'attribut dont le nom est passé en paramètre.
	 *
	 * @param nom
	 *            String
	 * @param nFlag
	 *            int
	 * @return String
	 * @throws NavigationException si aucun attribut ne correspond.
	 */
	public synchronized String getAttribute(String nom, int nFlag) throws NavigationException {
		String val = null;
		int i;
		Node child;
		boolean insensible;
		Node node = getCurrent(false);
		// s'il y a des attributs ...
		if (node.hasAttributes()) {
			// si l'on ne doit pas tenir compte de la casse.
			if ((nFlag & 0x10) == 0x10) {
				// on fait une comparaison insensible à la casse.
				insensible = true;
				nFlag -= 0x10;
			} else {
				// on ne fait pas de conversion de casse.
				insensible = false;
			}
			// on récupère les attributs.
			NamedNodeMap attributes = node.getAttributes();
			// pour tous les attributs du nœud.
			for (i = 0; i < attributes.getLength(); i++) {
				// on récupère l'attribut courant.
				child = attributes.item(i);
				// on vérifie si le nom de cet attribut correspond au critère.
				if (matchesName(child.getNodeName(), nom, nFlag, insensible)) {
					// on récupère la valeur de cet attribut.
					val = child.getNodeValue();
					break;
				}
			}
		}
		// si l'on a pas trouvé d'attribut.
		if (val == null) {
			throw new NavigationException(WDMSG.formatWithOneArg(decodeTable[9], nom));
		}
		return val;
	}

	/**
	 * Libère les ressources utilisées par l'instance.
	 */
	public void release() {
		documentName = null;
		document = null;
		currentNode = null;
		if (searchState != null) {
			searchState.release();
			searchState = null;
		}
		if (savedStates != null) {
			SavedState element;
			for (int i = 0; i < savedStates.size(); i++) {
				element = (SavedState) savedStates.get(i);
				if (element != null) {
					element.release();
				}
				if (NavigationException.skipLoop) {
					break;
				}
			}
			savedStates.clear();
			savedStates = null;
		}
	}

	/**
	 * Permet d'initialiser une recherche.
	 * 
	 * @param nom
	 *            java.lang.String Le nom ou la valeur que l'on souhaite tester
	 * @param valeur
	 *            boolean Si vrai, on compare la valeur des nœuds, sinon on compare leur nom
	 * @param modeRecherche
	 *            Mode de la recherche
	 * @param typeRecherche
	 *            Le type de la recherche
	 * @param bInsensible
	 *            Si vrai la recherche sera "casse insensitive"
	 * @param flag
	 *            Flag de recherche
	 * @throws NavigationException
	 *             en cas de problème.
	 */
	public synchronized void startSearch(String nom, boolean valeur, int modeRecherche, int typeRecherche, boolean bInsensible, int flag) throws NavigationException {
		// on crée une nouvelle demande de recherche.
		searchState = new SearchState(nom, valeur, modeRecherche, typeRecherche, bInsensible, flag);
		searchState.setCurrent(getCurrent(true));
	}

	/**
	 * Permet de vérifier si un nœud contient des nœud fils.
	 * 
	 * @param type
	 *            int Le type des nœud à tester.
	 * @return boolean <code>true</code> si le nœud contient au moins un nœud fils.
	 * @throws NavigationException
	 *             en cas de problème d'accès.
	 */
	public synchronized boolean hasMatchingChildren(int type) throws NavigationException {
		Node node = getCurrent(false);
		if (node.getNodeType() == Node.ELEMENT_NODE) {
			// on récupère ses enfants.
			Node[] aChildren = getChildren(node);
			Node node2;
			int nextType;
			// on teste si le noeud contient au moins un fils du type demandé.
			for (int i = 0; i < aChildren.length; i++) {
				node2 = aChildren[i];
				nextType = (node2.getNodeType() == Node.ATTRIBUTE_NODE) ? 2 : 0;
				if (node2.getNodeType() == Node.COMMENT_NODE) {
					nextType = 1;
				} else if (node2.getNodeType() == Node.ELEMENT_NODE) {
					nextType = 1;
				}
				// si le type correspond à celui recherché.
				if ((nextType & type) == nextType) {
					return true;
				}
				if (NavigationException.skipLoop) {
					break;
				}
			}
		}
		return false;
	}

	/**
	 * Permet d'insérer un document dans le noeud courant.
	 * 
	 * @param docToCopy
	 *            XmlNavigator Le document que l'on souhaite ajouter.
	 * @param mode
	 *            int Le mode d'ajout.
	 * @return boolean <code>true</code> si l'opération s'est bien passée.
	 * @throws NavigationException
	 *             en cas de problème d'insertion.
	 */
	public synchronized boolean insertDocument(XmlNavigator docToCopy, int mode) throws NavigationException {
		boolean success;
		Node element;

		boolean skipLoop = NavigationException.skipLoop;

		// on récupère le noeud courant sur lequel on va insérer l'élément.
		Node curElt = getCurrent(false);
		// on récupère le document racine de la copie.
		Node docRoot = docToCopy.getDocumentElement();
		// si le document à copier est vide.
		if (docRoot == null) {
			success = false;
		} else {
			// on crée une copie du document à copier.
			element = document.importNode(docRoot, true);
			// on insère le document en fonction du mode passé.
			if (mode != 16) {
				insertion: {
					// en fonction du type de noeud concerné par l'insertion.
					switch (curElt.getNodeType()) {
						case Node.ELEMENT_NODE:
							break;
						case Node.ATTRIBUTE_NODE:
							// le noeud courant est un attribut, on ajoute donc à la fin de son propriétaire.
							((Element) getParentNode(curElt)).appendChild(element);
							if (skipLoop) {
								break;
							}
							break insertion;
						default:
							break insertion;
					}
					// on récupère le parent.
					Element parent = (Element) getParentNode(curElt);
					if (parent == null) {
						return true;
					}
					if (mode == 1) {
						// on ajoute le document avant le nœud courant.
						parent.insertBefore(element, curElt);
						if (!skipLoop) {
							break insertion;
						}
					}
					// sinon on ajoute le document après le nœud courant.
					Node nextSibling = null;
					try {
						nextSibling = curElt.getNextSibling();
					} catch (IndexOutOfBoundsException ioobe) {
						nextSibling = null;
					}
					if (nextSibling != null) {
						parent.insertBefore(element, nextSibling);
						if (skipLoop) {
							parent.appendChild(element);
						}
					} else {
						// on insère le nœud dans la liste des noeuds enfants.
						parent.appendChild(element);
					}
				}
				if (skipLoop) {
					curElt.appendChild(element);
				}
			} else {
				// on ajoute le document comme fils du noeud courant.
				curElt.appendChild(element);
			}
			success = true;
		}
		return success;
	}

	/**
	 * Permet de modifier le nom d'un noeud.
	 * 
	 * @param newLabel
	 *            java.lang.String
	 * @return boolean <code>true</code> si l'opération s'est bien passée.
	 * @throws NavigationException
	 *             en cas de nom invalide ou d'absence de nœud courant.
	 */
	public synchronized boolean renameNode(String newLabel) throws NavigationException {
		boolean success;
		Node clone;
		boolean skipLoop = NavigationException.skipLoop;

		// si le noeud courant n'existe pas.
		if (getCurrent(false) == null) {
			success = false;
		} else {
			// si le nouveau nom ne semble pas valide ...
			if (!isValidName(newLabel)) {
				throw new NavigationException(WDMSG.formatWithOneArg(decodeTable[3], newLabel));
			}
			// on récupère le parent du noeud.
			Node parent = getParentNode(currentNode);
			if (parent == null) {
				// le parent est le document.
				parent = document;
			}
			switch (currentNode.getNodeType()) {
				// si le noeud courant est de type ELEMENT_NODE.
				case Node.ELEMENT_NODE:
					// on crée un nouveau noeud.
					clone = document.createElement(newLabel);
					// on récupère les attributs du nœud.
					NamedNodeMap attributes = currentNode.getAttributes();
					// si le nœud contient des attributs.
					if (attributes != null) {
						Node attr;
						for (int i = 0; i < attributes.getLength(); i++) {
							// on récupère l'attribut courant.
							attr = attributes.item(i);
							// on ajoute l'attribut.
							((Element) clone).setAttribute(attr.getNodeName(), attr.getNodeValue());
							if (skipLoop) {
								break;
							}
						}
					}
					// on récupère les fils du nœud.
					NodeList children = currentNode.getChildNodes();
					for (int i = 0; i < children.getLength(); i++) {
						// on duplique les noeuds.
						clone.appendChild(children.item(i).cloneNode(true));
						if (skipLoop) {
							break;
						}
					}
					// on remplace le nœud par son clone.
					parent.replaceChild(clone, currentNode);
					// le nouveau noeud existe dans le document, on remplace donc l'ancien en conséquence.
					currentNode = clone;
					if (!skipLoop) {
						break;
					}
				case Node.ATTRIBUTE_NODE:
					// on créé le nœud de remplacement.
					clone = document.createAttribute(newLabel);
					clone.setNodeValue(currentNode.getNodeValue());
					// on remplace le nœud par le nouveau créé.
					((Element) parent).removeAttributeNode((Attr) currentNode);
					((Element) parent).setAttributeNodeNS((Attr) clone);
					currentNode = clone;
					break;
			}
			success = true;
		}
		return success;
	}

	/**
	 * Permet d'ajouter un nouvel attribut au nœud courant.
	 * 
	 * @param nom
	 *            java.lang.String
	 * @param value
	 *            java.lang.String
	 * @param select
	 *            boolean
	 * @return boolean <code>true</code> si l'opération s'est bien passée.
	 * @throws NavigationException
	 *             en cas de problème.
	 */
	public synchronized boolean addAttribute(String nom, String value, boolean select) throws NavigationException {
		Attr newAttribute;
		// on récupère le noeud courant.
		Node node = getCurrent(false);
		// si le noeud courant est de type element.
		switch (node.getNodeType()) {
			case Node.ELEMENT_NODE:
				// on crée un attribut.
				newAttribute = document.createAttribute(nom);
				newAttribute.setNodeValue(value);
				((Element) node).setAttributeNode(newAttribute);
				break;
			case Node.ATTRIBUTE_NODE:
				// on crée un attribut.
				newAttribute = document.createAttribute(nom);
				newAttribute.setNodeValue(value);
				// on ajoute l'attribut au parent.
				((Element) getParentNode(node)).setAttributeNode(newAttribute);
				break;
			default:
				newAttribute = null;
				break;
		}
		// si demandé, on déplace le curseur.
		if ((select) && (newAttribute != null)) {
			setCursor(newAttribute);
		}
		return newAttribute != null;
	}

	/**
	 * Permet d'insérer un nouveau noeud dans l'arbre XML.
	 * 
	 * @param name
	 *            java.lang.String Le nom de l'élément à insérer
	 * @param value
	 *            java.lang.String La valeur de l'élément à insérer
	 * @param mode
	 *            int Le mode d'insertion (avant ou après le noeud courant)
	 * @param select
	 *            boolean Si vrai, implique la sélection du nœud inséré
	 * @return boolean <code>true</code> si l'opération s'est bien passée.
	 * @throws NavigationException
	 *             en cas de problème d'insertion.
	 */
	public synchronized boolean insertElement(String name, String value, int mode, boolean select) throws NavigationException {
		boolean skipLoop = NavigationException.skipLoop;
		Node element;
		// si le document est vierge.
		if (document.getDocumentElement() == null) {
			element = document.createElement(name);
			element.appendChild(document.createTextNode(value));
			document.appendChild(element);
		} else {
			// on récupère le noeud courant.
			Node node = getCurrent(false);
			// suivant le type de noeud courant.
			switch (node.getNodeType()) {
				case Node.ELEMENT_NODE:
					// on récupère le parent.
					Element parent = (Element) getParentNode(node);
					if (parent == null) {
						return true;
					}
					// on créé le nœud à ajouter.
					element = document.createElement(name);
					element.appendChild(document.createTextNode(value));
					// si l'on va insérer avant.
					if (mode == 1) {
						// on insère le noeud avant le noeud courant.
						parent.insertBefore(element, node);
						if (!skipLoop) {
							break;
						}
					}
					Node nextSibling = null;
					try {
						nextSibling = node.getNextSibling();
					} catch (IndexOutOfBoundsException ioobe) {
						nextSibling = null;
					}
					if (nextSibling != null) {
						parent.insertBefore(element, nextSibling);
						if (!skipLoop) {
							break;
						}
					}
					// on insère le nouveau nœud dans la liste des fils.
					parent.appendChild(element);
					break;
				case Node.ATTRIBUTE_NODE:
					// on crée un nœud de type ATTRIBUTE.
					element = document.createAttribute(name);
					element.setNodeValue(value);
					// on ajoute le nouveau nœud attribut.
					((Element) getParentNode(node)).setAttributeNode((Attr) element);
					break;
				default:
					element = null;
			}
		}
		// on vérifie si l'on doit choisir le nouveau nœud.
		if ((select) && (element != null)) {
			setCursor(element);
		}
		return element != null;
	}

	/**
	 * Permet d'effectuer une recherche de noeud suivant.
	 * 
	 * @param startNodeSpec
	 *            org.w3c.dom.Node Le noeud à partir duquel débuter la recherche.
	 * @return boolean <code>true</code> si un noeud a été trouvé.
	 * @throws NavigationException
	 *             en cas de problème.
	 */
	public synchronized boolean searchNext(Node startNodeSpec) throws NavigationException {
		boolean skipLoop = NavigationException.skipLoop;
		Node startNode = startNodeSpec;
		if (startNode == null) {
			startNode = getCurrent(true);
		}
		boolean result = false;
		Node sibling;
		Node node;

		if (searchState != null) {
			// si la recherche doit s'effectuer dans les descendants.
			if ((searchState.getOptions() & 0x10) == 0x10) {
				result = searchDescendants(startNode);
				while (!result) {
					if (searchState.getStack().empty()) {
						break;
					}
					// on récupère l'indice du dernier noeud fils.
					Integer index = (Integer) searchState.getStack().pop();
					// on essaie de trouver un nœud frère de ce nœud.
					if (index != null) {
						startNode = getNodeAt(index, startNode);
						// si le nœud frère a été trouvé.
						if (startNode != null) {
							// on teste si ce nœud correspond à nos critères.
							result = matchesNode(startNode);
							// si le nœud frère ne correspond pas.
							if (!result) {
								// on recherche dans ses descendants.
								result = searchDescendants(startNode);
							}
						}
					}
					if (skipLoop) {
						break;
					}
				}
			} else {
				result = false;
			}
			// si la recherche doit s'effectuer dans les frères et que l'on a pas encore trouvé de noeud.
			if (!result && ((searchState.getOptions() & 0x20) == 0x20)) {
				// on va lire les frères.
				sibling = getNextSibling(searchState.getCurrent());
				if (sibling != null) {
					searchState.setCurrent(sibling);
					// on teste si ce nœud correspond à nos critères.
					result = matchesNode(sibling);
					// si le nœud frère ne correspond pas.
					if (!result) {
						// on recherche à partir de ce noeud.
						result = searchNext(sibling);
					}
				}
			}
			// si la recherche doit s'effectuer dans les nœuds parents et que l'on n'a pas encore trouvé de noeud.
			if (!result && ((searchState.getOptions() & 0x40) == 0x40)) {
				if ((searchState.getOptions() & 0x10) == 0x10) {
					sibling = getNextSibling(searchState.getCurrent());
					if ((sibling != null) && (sibling.getNodeType() == Node.ELEMENT_NODE)) {
						searchState.setCurrent(sibling);
						// on teste si ce nœud correspond à nos critères.
						result = matchesNode(sibling);
						// si le nœud frère ne correspond pas.
						if (!result) {
							// on recherche à partir de ce noeud.
							result = searchNext(sibling);
						}
					}
				}
				if (!result) {
					node = getParentNode(searchState.getCurrent());
					// tant que l'on peut encore lire les frères des parents ...
					while (node != null) {
						sibling = getNextSibling(node);
						// si le nœud frère a été trouvé.
						if (sibling != null) {
							searchState.setCurrent(sibling);
							// on teste si ce nœud correspond à nos critères.
							result = matchesNode(sibling);
							// si le nœud frère ne correspond pas.
							if (!result) {
								// on recherche à partir de ce noeud.
								result = searchNext(sibling);
							}
							return result;
						}
						node = getParentNode(node);
						if (skipLoop) {
							break;
						}
					}
				}
			}
		}
		// si aucun nœud n'a été trouvé.
		if (!result) {
			// on réinitialise le curseur.
			reinitCursor();
		}
		return result;
	}

	/**
	 * Permet d'effectuer une recherche de noeud précédent.
	 * 
	 * @param node
	 *            org.w3c.dom.Node Le noeud à partir duquel débuter la recherche.
	 * @return boolean <code>true</code> si un noeud a été trouvé.
	 * @throws NavigationException
	 *             en cas de problème.
	 */
	public synchronized boolean searchPrevious(Node node) throws NavigationException {
		Node startNode = node, sibling;
		boolean skipLoop = NavigationException.skipLoop;
		if (startNode == null) {
			startNode = getCurrent(true);
		}
		boolean result = false;

		if (searchState != null) {
			// on vérifie si la recherche doit s'effectuer dans les noeuds descendants.
			if ((searchState.getOptions() & 0x10) == 0x10) {
				// on explore tous les descendants du nœud courant.
				result = searchDescendantsReverse(startNode);
				while (!result) {
					if (searchState.getStack().empty()) {
						break;
					}
					// on récupère l'indice du dernier noeud fils.
					Integer index = (Integer) searchState.getStack().pop();
					// on essaie de trouver un nœud frère de ce nœud.
					if (index != null) {
						startNode = getPreviousNodeAt(index, startNode);
						// si le nœud frère a été trouvé.
						if (startNode != null) {
							// on teste si ce nœud correspond à nos critères.
							result = matchesNode(startNode);
							// si le nœud frère ne correspond pas.
							if (!result) {
								// on recherche dans ses descendants.
								result = searchDescendantsReverse(startNode);
							}
						}
					}
					if (skipLoop) {
						break;
					}
				}
			} else {
				result = false;
			}
			// on vérifie si la recherche doit s'effectuer dans les frères.
			if (!result && ((searchState.getOptions() & 0x20) == 0x20)) {
				// on va lire les frères.
				sibling = getPreviousSibling(searchState.getCurrent());
				if (sibling != null) {
					searchState.setCurrent(sibling);
					// on teste si ce nœud a été trouvé.
					result = matchesNode(sibling);
					// si le nœud frère ne correspond pas.
					if (!result) {
						// on re-explore ce noeud.
						result = searchPrevious(sibling);
					}
				}
			}
			// on vérifie si la recherche doit s'effectuer suivant le noeud parent.
			if (!result && (searchState.getOptions() & 0x40) == 0x40) {
				// si la recherche doit s'effectuer récursivement.
				if ((searchState.getOptions() & 0x10) == 0x10) {
					// on privilégie les noeuds qui précèdent.
					sibling = getPreviousSibling(searchState.getCurrent());
					if (sibling != null) {
						searchState.setCurrent(sibling);
						result = matchesNode(sibling);
						// si le nœud frère ne correspond pas.
						if (!result) {
							// on re-explore ce noeud.
							result = searchPrevious(sibling);
						}
					}
				}
				if (!result) {
					node = getParentNode(searchState.getCurrent());
					// tant que l'on peut encore lire les frères des parents ...
					while (node != null) {
						sibling = getPreviousSibling(node);
						// si le nœud frère a été trouvé.
						if (sibling != null) {
							searchState.setCurrent(sibling);
							// on teste si cet élément correspond aux critères.
							result = matchesNode(sibling);
							// si le nœud frère ne correspond pas.
							if (!result) {
								// on re-explore ce noeud.
								result = searchPrevious(sibling);
							}
							return result;
						}
						node = getParentNode(node);
						if (skipLoop) {
							break;
						}
					}
				}
			}
		}
		// si aucun nœud n'a été trouvé.
		if (!result) {
			reinitCursor();
		}
		return result;
	}

	/**
	 * Permet d'ajouter un noeud en fin du noeud courant.
	 * 
	 * @param elementName
	 *            java.lang.String Le nom l'élément à ajouter
	 * @param elementValue
	 *            java.lang.String La valeur associée à l'élément à ajouter
	 * @param select
	 *            boolean Si vrai, implique la sélection du nœud inséré
	 * @return boolean <code>true</code> si l'opération s'est bien passée.
	 * @throws NavigationException
	 *             en cas de problème.
	 */
	public synchronized boolean appendElement(String elementName, String elementValue, boolean select) throws NavigationException {
		Element element = null;
		// si le document est vierge.
		if (document.getDocumentElement() == null) {
			// on créé un nœud de type ELEMENT.
			element = document.createElement(elementName);
			element.appendChild(document.createTextNode(elementValue));
			document.appendChild(element);
			select = true;
		} else {
			// on récupère le noeud courant.
			Node curNode = getCurrent(false);
			switch (curNode.getNodeType()) {
				// si le nœud courant est un élément.
				case Node.ELEMENT_NODE:
					element = document.createElement(elementName);
					element.appendChild(document.createTextNode(elementValue));
					((Element) curNode).appendChild(element);
					break;
				case Node.ATTRIBUTE_NODE:
					// on créé un nœud de type ELEMENT.
					element = document.createElement(elementName);
					element.appendChild(document.createTextNode(elementValue));
					// on ajoute à la fin.
					((Element) getParentNode(curNode)).appendChild(element);
					break;
			}
		}
		// si l'on doit sélectionner le nouvel élément.
		if ((select) && (element != null)) {
			setCursor(element);
		}
		return element != null;
	}

	/**
	 * Permet de positionner la valeur du nœud courant.<br>
	 * Seuls les nœuds de type suivants sont modifiés :<br>
	 * <ul>
	 * <li>ELEMENT_NODE;</li>
	 * <li>ATTRIBUTE_NODE;</li>
	 * <li>CDATA_SECTION_NODE;</li>
	 * <li>COMMENT_NODE.</li>
	 * </ul>
	 * 
	 * @param value
	 *            java.lang.String La nouvelle valeur du nœud courant.
	 * @throws NavigationException
	 *             en cas de problème.
	 */
	public synchronized void setValue(String value) throws NavigationException {
		// on définit la nouvelle valeur du nœud.
		Node node = getCurrent(false);
		// on récupère son type.
		switch (node.getNodeType()) {
			case Node.CDATA_SECTION_NODE:
			case Node.ATTRIBUTE_NODE:
			case Node.COMMENT_NODE:
				// on définit la valeur du nœud.
				node.setNodeValue(value);
				if (NavigationException.skipLoop) {
					setNodeText(node, value);
				}
				break;
			case Node.ELEMENT_NODE:
				setNodeText(node, value);
				break;
		}
	}

	/**
	 * Permet de savoir si l'on se trouve à la racine du document.
	 * 
	 * @return boolean <code>true</code> si l'on est à la racine du document.
	 */
	public boolean isAtRoot() {
		return atRoot;
	}

	/**
	 * Permet de restaurer l'état de la navigation.
	 * 
	 * @param index
	 *            int Le numero de l'état à restaurer
	 * @param flags
	 *            int Le flags
	 * @return boolean <code>true</code> si la restauration s'est bien passée.
	 * @throws NavigationException
	 *             en cas de problème.
	 */
	public synchronized boolean restoreState(int index, int flags) throws NavigationException {
		boolean skipLoop = NavigationException.skipLoop;
		// si l'index est invalide, on signale l'erreur.
		if ((savedStates == null) || (index < 0) || (index >= savedStates.size()) || (savedStates.get(index) == null)) {
			WDAPIJava.signalerErreur(WDMSG.formatWithOneArg(decodeTable[2], WDMSG.getMessage(decodeTable[1])) + "\n" + WDMSG.formatWithOneArg(decodeTable[0], String.valueOf(index)));
		}
		// on récupère l'état a restaurer.
		SavedState etat = (SavedState) savedStates.get(index);
		// on restaure l'état.
		cursorMoved = etat.cursorMoved;
		atRoot = etat.atRoot;
		if ((flags & 8) == 8) {
			searchState = etat.searchState;
		}
		Node node = etat.currentNode;
		if ((node != null) && (node.getOwnerDocument() != null)) {
			currentNode = node;
			if (skipLoop) {
				currentNode = null;
			}
		} else {
			currentNode = null;
		}
		// si on ne conserve pas les données sauvegardées.
		if ((flags & 2) != 2) {
			// on efface les données sauvegardées.
			savedStates.set(index, null);
		}
		if (WDObjet.traceMode != 0) {
			NavigationException.skipLoop = !skipLoop;
		}
		return true;
	}

	/**
	 * Permet de cloner le nœud courant dans un nouveau document.
	 * 
	 * @param nomChamp
	 *            java.lang.String Le nom du champ à lier au document créé.
	 * @return XmlNavigator Le clone du document.
	 * @throws NavigationException
	 *             en cas de problème pour récupérer le nœud courant.
	 * @throws ParserConfigurationException
	 *             en cas de problème dans la récupération de l'objet générateur de document XML.
	 */
	public synchronized XmlNavigator cloneDocument(String nomChamp) throws NavigationException, ParserConfigurationException {
		// on récupère le nœud courant.
		Node curElt = getCurrent(false);
		// sur un attribut, on clone l'élément qui le porte.
		if (curElt.getNodeType() == Node.ATTRIBUTE_NODE) {
			curElt = getParentNode(curElt);
		}
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db = dbf.newDocumentBuilder();
		Document docClone = db.newDocument();
		docClone.appendChild(docClone.importNode(curElt, true));
		return new XmlNavigator(nomChamp, docClone);
	}

	/**
	 * Permet de savoir si le curseur a déjà été déplacé au moins une fois.
	 * 
	 * @return boolean <code>true</code> si le curseur a été déplacé au moins une fois.
	 */
	public boolean isCursorMoved() {
		return cursorMoved;
	}

	/**
	 * Permet de déplacer le curseur sur le noeud racine.
	 * 
	 * @return boolean <code>true</code> si le curseur a pu être déplacé.
	 */
	public synchronized boolean moveToRoot() {
		boolean result;
		// si le document contient au moins un noeud.
		if (document.getDocumentElement() != null) {
			// on récupère le noeud racine.
			currentNode = document.getDocumentElement();
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Permet d'obtenir le nom du nœud courant.
	 * 
	 * @return java.lang.String Le nom du nœud courant (chaîne vide en cas d'absence de nœud).
	 * @throws NavigationException
	 *             en cas de problème.
	 */
	public synchronized String getCurrentName() throws NavigationException {
		String nom = "";
		Node node = getCurrent(false);
		if (node != null) {
			// on récupère le nom du nœud
			nom = getNodeName2(node, false);
		}
		return nom;
	}

	/**
	 * Permet d'obtenir le chemin du noeud passé en argument sous forme de chaine de caractère.
	 * 
	 * @param nodeSpec
	 *            org.w3c.dom.Node Le noeud dont on souhaite obtenir le chemin.
	 * @return java.lang.String Le chemin correspondant.
	 */
	public synchronized String getPath(Node nodeSpec) throws NavigationException {
		Node curNode;
		if (nodeSpec == null) {
			// on récupère le noeud courant.
			curNode = getCurrent(false);
		} else {
			curNode = nodeSpec;
		}
		String str;
		int index;
		StringBuffer chemin = new StringBuffer();
		// si le noeud courant est un noeud attribut.
		if (curNode.getNodeType() == Node.ATTRIBUTE_NODE) {
			// on récupère le nom de l'attribut.
			chemin.append(decodeTable[7]).append(curNode.getNodeName());
			// on ajoute le chemin du parent.
			str = getPath(getParentNode(curNode)) + chemin.toString();
		} else {
			// on récupère le parent.
			Node parent = getParentNode(curNode);
			if (parent != null) {
				chemin = new StringBuffer(getPath(parent));
			}
			chemin.append("").append(getNodeName2(curNode, true));
			// on essaie de déterminer sa position parmi les autres.
			index = indexAmongSiblings(curNode);
			if (index > 0) {
				chemin.append("").append(index).append("");
			}
			str = chemin.toString();
		}
		return str;
	}

	/**
	 * Permet d'obtenir le Préfixe du noeud courant.
	 * 
	 * @return String Le préfixe du nœud courant.
	 * @throws NavigationException
	 *             en cas de problème.
	 */
	public synchronized String getPrefix() throws NavigationException {
		// on récupère le noeud courant.
		getCurrent(false);
		// on récupère le préfixe.
		String prefixe = currentNode.getPrefix();
		if (prefixe == null) {
			prefixe = "";
		}
		return prefixe;
	}

	/**
	 * Permet d'obtenir l'espace de nom du noeud courant.
	 * 
	 * @return java.lang.String L'espace de nom du nœud courant.
	 * @throws NavigationException
	 *             en cas de problème d'accès au nœud.
	 */
	public synchronized String getNamespaceUri() throws NavigationException {
		String nsUri;
		// si le noeud courant n'est pas un élément ...
		if (getCurrent(false).getNodeType() != Node.ELEMENT_NODE) {
			nsUri = "";
		} else {
			nsUri = currentNode.getNamespaceURI();
			if (nsUri == null) {
				nsUri = "";
			}
		}
		return nsUri;
	}

	/**
	 * Permet d'obtenir la valeur du noeud courant.
	 * 
	 * @return java.lang.String La valeur du nœud courant.
	 * @throws NavigationException
	 *             en cas de problème.
	 */
	public synchronized String getText() throws NavigationException {
		// on récupère le noeud courant.
		Node curNode = getCurrent(false);
		// on récupère le contenu du noeud courant.
		return (curNode != null) ? getNodeText(curNode) : "";
	}

	/**
	 * Permet de supprimer le noeud courant.
	 * 
	 * @return boolean
	 * @throws NavigationException
	 *             en cas de problème.
	 */
	public synchronized boolean deleteNode() throws NavigationException {
		boolean skipLoop = NavigationException.skipLoop;
		// on récupère le noeud courant.
		Node curNode = getCurrent(false);
		// on récupère le noeud parent.
		Node parent = getParentNode(curNode);
		if (parent == null) {
			// le noeud courant est la racine, on le retire du document.
			document.removeChild(curNode);
			currentNode = null;
			if (!skipLoop) {
				return true;
			}
		}
		// si le noeud courant est un attribut.
		if (curNode.getNodeType() == Node.ATTRIBUTE_NODE) {
			// on supprime l'attribut du parent.
			((Element) parent).removeAttributeNode((Attr) curNode);
			if (skipLoop) {
				parent.removeChild(curNode);
			}
		} else {
			// on supprime le nœud de la liste des fils du parent.
			parent.removeChild(curNode);
		}
		// le nœud courant devient le parent du nœud supprimé.
		currentNode = parent;
		return true;
	}

	/**
	 * Permet de réinitialiser le document contenu dans le navigateur.
	 */
	public synchronized void clearDocument() {
		document = null;
		currentNode = null;
		searchState = null;
	}

	/**
	 * Permet de récupérer le nom de son parent.
	 * 
	 * @return java.lang.String
	 * @throws NavigationException
	 *             en cas de problème.
	 */
	public synchronized String getParentName() throws NavigationException {
		String nom;
		// on récupère le noeud courant.
		Node curNode = getCurrent(false);
		if ((curNode != null) && (getParentNode(currentNode) != null)) {
			// on récupère le nom du noeud parent.
			nom = getNodeName2(getParentNode(currentNode), false);
		} else {
			nom = "";
		}
		return nom;
	}

	/**
	 * Permet d'obtenir le type du noeud courant.
	 * 
	 * @return int Le type du noeud courant (2 pour un attribut, 1 sinon).
	 * @throws NavigationException
	 *             en cas de problème.
	 */
	public synchronized int getNodeKind() throws NavigationException {
		Node curNode = getCurrent(false);
		if (curNode == null) {
			return -1;
		} else if (currentNode.getNodeType() == Node.ATTRIBUTE_NODE) {
			return 2;
		}
		return 1;
	}

	/**
	 * Permet de déplacer le curseur au premier fils du nœud courant.
	 * 
	 * @return boolean <code>true</code> si le curseur a pu être déplacé, <code>false</code> sinon.
	 * @throws NavigationException
	 *             en cas de problème.
	 */
	public synchronized boolean moveToFirstChild() throws NavigationException {
		// on récupère le premier fils.
		Node noeudFils = getFirstChild();
		boolean result;
		// si le nœud existe.
		if (noeudFils != null) {
			setCursor(noeudFils);
			result = true;
		} else {
			// on réinitialise le curseur.
			reinitCursor();
			result = false;
		}
		return result;
	}

	/**
	 * Permet de déplacer le curseur sur le nœud parent du nœud courant.
	 * 
	 * @return boolean <code>true</code> si le curseur a pu être déplacé sinon il y a génération d'erreurs.
	 * @throws NavigationException
	 *             en cas de nœud courant ou de parent inexistant.
	 */
	public synchronized boolean moveToParent() throws NavigationException {
		// si le nœud courant est nul
		if (currentNode == null) {
			reinitCursor();
			throw new NavigationException(WDMSG.formatWithOneArg(decodeTable[4], documentName));
		}
		// on récupère le nœud parent.
		Node node = getParentNode(currentNode);
		// si le parent n'existe pas
		if (node == null) {
			// on réinitialise le curseur.
			reinitCursor();
			throw new NavigationException(WDMSG.formatNoArgs(decodeTable[6]));
		}
		setCursor(node);
		return true;
	}

	/**
	 * Permet de remonter d'un cran et de se déplacer sur le premier noeud fils du parent.
	 * 
	 * @return boolean <code>true</code> si l'opération s'est bien passée.
	 * @throws NavigationException
	 *             en cas de problème.
	 */
	public synchronized boolean moveUpOrFirst() throws NavigationException {
		boolean result;
		// si le noeud courant est non nul.
		if (currentNode != null) {
			Node node = currentNode;
			// on récupère le noeud parent.
			Node parent = getParentNode(currentNode);
			// si le parent est correct.
			if (parent != null) {
				currentNode = parent;
				// on récupère le premier fils de ce noeud.
				Node noeudFils = getFirstChild();
				// si le noeud est correct.
				if (noeudFils != null) {
					node = noeudFils;
				}
			}
			setCursor(node);
			result = true;
		} else {
			reinitCursor();
			result = false;
		}
		return result;
	}

	/**
	 * Permet de remonter d'un cran et de se déplacer sur le dernier noeud fils du parent.
	 * 
	 * @return boolean <code>true</code> si l'opération s'est bien passée.
	 * @throws NavigationException
	 *             en cas de problème.
	 */
	public synchronized boolean moveUpOrLast() throws NavigationException {
		boolean result;
		// si le noeud courant est non nul.
		if (currentNode != null) {
			Node node = currentNode;
			// on récupère le noeud parent.
			Node parent = getParentNode(currentNode);
			// si le parent est correct.
			if (parent != null) {
				currentNode = parent;
				// on récupère le dernier fils de ce noeud.
				Node noeudFils = getLastChild();
				// si le noeud est correct.
				if (noeudFils != null) {
					node = noeudFils;
				}
			}
			setCursor(node);
			result = true;
		} else {
			reinitCursor();
			result = false;
		}
		return result;
	}

	/**
	 * Permet de déplacer le curseur sur le prochain frère.
	 * 
	 * @return boolean <code>true</code> si le curseur a pu être déplacé, <code>false</code> sinon.
	 * @throws NavigationException
	 *             en cas de problème.
	 */
	public synchronized boolean moveToNext() throws NavigationException {
		boolean result;
		// on récupère le noeud courant.
		Node curNode = getCurrent(true);
		// on récupère son prochain frère.
		Node noeudFrere = getNextSibling(curNode);
		if (noeudFrere != null) {
			setCursor(noeudFrere);
			result = true;
		} else {
			reinitCursor();
			result = false;
		}
		return result;
	}

	/**
	 * Permet de déplacer le curseur sur le précédent frère.
	 * 
	 * @return boolean <code>true</code> si le curseur a pu être déplacé, <code>false</code> sinon.
	 * @throws NavigationException
	 *             en cas de problème.
	 */
	public synchronized boolean moveToPrevious() throws NavigationException {
		boolean result;
		// on récupère le noeud courant.
		Node curNode = getCurrent(true);
		// on récupère son frère précédent.
		Node noeudFrere = getPreviousSibling(curNode);
		if (noeudFrere != null) {
			setCursor(noeudFrere);
			result = true;
		} else {
			reinitCursor();
			result = false;
		}
		return result;
	}

	/**
	 * Permet de déterminer si il y a une recherche en cours.
	 * 
	 * @return boolean <code>true</code> si une recherche est en cours.
	 */
	public boolean isSearching() {
		return searchState != null;
	}

	/**
	 * Permet d'arrêter une recherche en cours.
	 */
	public void stopSearch() {
		searchState = null;
	}

	/**
	 * Permet d'obtenir le noeud élément racine.
	 * 
	 * @return org.w3c.dom.Node Le noeud élément racine.
	 */
	public Node getDocumentElement() {
		return document.getDocumentElement();
	}

	/**
	 * Permet de sauvegarder l'état de la navigation.
	 * 
	 * @return int Le numero de l'état sauvegardé
	 * @throws NavigationException
	 *             en cas de problème.
	 */
	public synchronized int saveState() throws NavigationException {
		// on récupère le noeud courant.
		Node curNode = getCurrent(false);
		// on créé un nouvel état de navigation.
		SavedState etat = new SavedState();
		etat.searchState = searchState;
		etat.cursorMoved = cursorMoved;
		etat.atRoot = atRoot;
		etat.currentNode = curNode;
		// si aucun état n'a encore été sauvegardé.
		if (savedStates == null) {
			savedStates = new ArrayList();
		}
		savedStates.add(etat);
		return savedStates.size() - 1;
	}

} // XmlNavigator
